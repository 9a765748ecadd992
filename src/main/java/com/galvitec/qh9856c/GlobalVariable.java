/*
 * Holds the server base addresses and the endpoint URLs built from them, as static fields shared
 * across the app.
 */
package com.galvitec.qh9856c;

class GlobalVariable
{
    static String HTTP_WEB = "primary.example";                            // 网址
    /**
     * Derived fields are computed once when the class loads, so changing HTTP_WEB or HTTP_URL_HK
     * later does not update the URLs built from them.
     */
    static String HTTP_URL = "http://" + HTTP_WEB;                         // URL

    static String HTTP_URL_HK = "http://secondary.example";                // URL


    public static String HTTP_AGREEMENT = HTTP_URL_HK + "/app/9856c_privacy.html";       // 用户协议

    public static String HTTP_URL_JSON = HTTP_URL + "/weather.php";        // 目前的json下载
    public static String HTTP_URL_JSON_HK = HTTP_URL_HK + "/weather.php";        // 目前的json下载

    public static String HTTP_URL_CITY_TEST_HK = HTTP_URL_HK + "/9856c_city_test_time.php";

    /**
     * AirKissTask sends its datagrams to this address.
     */
    public static String AIRKISS_ADDRESS = "255.255.255.255";
}
