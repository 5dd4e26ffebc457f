/*
 * Stores speed-dial entries in BookmarkDatabase's shortcut table. addShortcut checks the user's
 * dial for the same URL first, then checks whether the dial is full, and only then inserts. The
 * checks and the insert are separate statements.
 */
package com.miterix.browser.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.miterix.browser.bean.ShortCutItem;

/** The speed dial, one for each user ("" while none is signed in), beside the bookmarks. */
public class ShortcutDatabase {

    public static final int MAX_COUNT = 20;

    private static final ShortcutDatabase instance = new ShortcutDatabase();

    public static ShortcutDatabase getInstance() {
        return instance;
    }

    /** 1 when stored, -2 when the user has the URL, -1 when the user has MAX_COUNT, 0 on failure. */
    public int addShortcut(ShortCutItem item) {
        // Null becomes "", so null and "" users share one dial in the queries below.
        String user = item.getUserName() == null ? "" : item.getUserName();
        SQLiteDatabase db = BookmarkDatabase.getInstance().getWritableDatabase();
        // The repeat check comes first, so a URL already on the dial yields -2 even when the dial
        // is also full.
        if (DatabaseUtils.queryNumEntries(db, "shortcut", "user = ? AND url = ?", new String[]{user, item.getUrl()}) > 0) {
            return -2;
        }
        // Worked example: with 20 entries stored the count reaches MAX_COUNT, so a 21st is refused
        // with -1.
        if (DatabaseUtils.queryNumEntries(db, "shortcut", "user = ?", new String[]{user}) >= MAX_COUNT) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("title", item.getTitle());
        values.put("url", item.getUrl());
        values.put("icon", item.getIconBytes());
        values.put("user", user);
        return db.insert("shortcut", null, values) == -1 ? 0 : 1;
    }
}
