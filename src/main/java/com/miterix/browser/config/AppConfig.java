/*
 * Static process-wide settings, read and written directly.
 */
package com.miterix.browser.config;

public class AppConfig {

    /** Set by sign-in; null while no user is signed in. */
    public static String userName;
}
