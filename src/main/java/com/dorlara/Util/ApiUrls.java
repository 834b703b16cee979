/*
 * Holds the fixed request addresses, each made by joining BASE_URL with a path and the start of a
 * query.
 */
package com.dorlara.Util;

/**
 * Addresses of the status and video API. All stand on BASE_URL, which the "api.base" system
 * property sets; by default it is the API server of stubs/ on this machine.
 */
public class ApiUrls {

    /**
     * Read once, when the class loads, so the property must be set before any code first touches
     * ApiUrls; TestServer.start sets it before the first activity is built.
     */
    public static final String BASE_URL = System.getProperty("api.base", "http://localhost:8080/");

    // The LANGUAGE values that CategoryAdapter passes on and StatusListActivity compares.
    public static final String languageEnglish = "English";
    public static final String languageHindi = "Hindi";
    public static final String languageGujarati = "Gujarati";

    // The category id is appended to englishStatusUrl; "GUJ&catid=<id>" or "HINDI&catid=<id>" to
    // languageStatusUrl.
    public static final String englishStatusUrl = BASE_URL + "status?language=English&catid=";
    public static final String languageStatusUrl = BASE_URL + "status?language=";

    public static final String VIDEO_LIST_URL = BASE_URL + "videos";
}
