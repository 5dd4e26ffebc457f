/*
 * One stored bookmark row: database id, title, URL, icon bytes and sort order. It is Serializable
 * so it can travel as an intent extra. The id and icon are fixed, while title, URL and order
 * change through setters and must be written back to the database by the caller.
 */
package com.miterix.browser.bean;

import java.io.Serializable;

public class BookmarkItem implements Serializable {

    private final long id;
    private String title;
    private String url;
    private final byte[] iconBytes;
    /**
     * Mirrors the sort column; BookmarkDatabase.swapBookmarks updates it on the object as well as
     * in the row.
     */
    private int order;

    public BookmarkItem(long id, String title, String url, byte[] iconBytes, int order) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.iconBytes = iconBytes;
        this.order = order;
    }

    public long getId() {
        return id;
    }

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

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
