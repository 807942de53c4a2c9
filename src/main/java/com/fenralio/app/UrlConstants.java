package com.fenralio.app;

/**
 * Instagram base URL, which the inst.host system property can override, and post-page prefix.
 */
public class UrlConstants {

    public static final String INST_HOST = System.getProperty("inst.host", "https://instagram.com/");
    public static final String MEDIA_URL = INST_HOST + "p/";

}
