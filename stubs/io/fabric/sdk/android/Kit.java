package io.fabric.sdk.android;

/**
 * Stand-in for a Fabric kit, a part that Fabric.with starts; here it does nothing.
 */
public abstract class Kit {
}
