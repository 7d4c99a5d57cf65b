/*
 * Holds the base server addresses for each deployment environment (dev, test, pre, online, demo),
 * plus matching H5 page hosts, as public string constants.
 */
package com.galdelin.factory.common.net;

public class UrlHelper {

    public static final String DEV_SERVER = "https://gateway-dev.example/";//dev
    public static final String TEST_SERVER = "https://gateway-qa.example/";//test
    public static final String PRE_SERVER = "https://pre-server.example/";//pre
    public static final String ON_LINE_SERVER = "https://online-server.example/";//online
    public static final String BASEURL = "http://front-qa.example/";
    public static final String DEMO_SERVER = "https://demo-server.example/";//demo
    /**
     * IP holds the same string as BASEURL, so changing BASEURL also changes IP.
     */
    public static final String IP = BASEURL;

    //h5server
    public static final String H5_DEV_SERVER = "";
    public static final String H5_QA_SERVER = "https://h5-app-qa.example/";
    public static final String H5_PRE_SERVER = "https://h5-app-pre.example/";
    public static final String H5_ON_LINE_SERVER = "http://h5-app.example/";
    public static final String H5_DEMO_SERVER = "";//demo

}
