package com.fenralio.app;

/**
 * Name of a preferences file and the key of its stored token.
 */
public class PreferencesConstants {

    public static final String USER_PREF = "user_prefs";
    
    public static final String TOKEN = "token";
}
