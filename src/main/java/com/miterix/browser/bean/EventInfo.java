/*
 * Immutable event carried by EventUtils: an integer id plus a message, which is null when posted
 * without one.
 */
package com.miterix.browser.bean;

public class EventInfo {

    private final int id;
    private final String msg;

    public EventInfo(int id, String msg) {
        this.id = id;
        this.msg = msg;
    }

    public int getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }
}
