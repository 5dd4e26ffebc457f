package com.miterix.browser.utils;

public class UrlUtils {

    public static String verifyUrl(String url) {
        return url.contains("://") ? url : "http://" + url;
    }
}
