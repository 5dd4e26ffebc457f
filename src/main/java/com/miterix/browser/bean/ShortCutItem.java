/*
 * Mutable holder for a speed-dial entry before ShortcutDatabase.addShortcut stores it. Every field
 * starts null.
 */
package com.miterix.browser.bean;

public class ShortCutItem {

    private String title;
    private String url;
    private byte[] iconBytes;
    /**
     * ShortcutDatabase.addShortcut stores a null user name as "", so such an entry joins that
     * user's dial.
     */
    private String userName;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public byte[] getIconBytes() {
        return iconBytes;
    }

    public void setIconBytes(byte[] iconBytes) {
        this.iconBytes = iconBytes;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
