/*
 * A SQLite helper that creates the bookmark and shortcut tables at version 1 and offers bookmark
 * reads, edits, deletes and reorders. getAllBookmarks turns rows into BookmarkItems whose ids
 * later key the updates and deletes. The singleton is built from BrowserApp.context, so
 * getInstance must come after BrowserApp.onCreate.
 */
package com.miterix.browser.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.miterix.browser.BrowserApp;
import com.miterix.browser.bean.BookmarkItem;

import java.util.ArrayList;
import java.util.List;

/** The browser's database: its bookmarks and ShortcutDatabase's speed dial. */
public class BookmarkDatabase extends SQLiteOpenHelper {

    /**
     * Created lazily; getInstance is synchronized, so two threads cannot build two helpers.
     */
    private static BookmarkDatabase instance;

    private BookmarkDatabase(Context context) {
        super(context, "browser.db", null, 1);
    }

    public static synchronized BookmarkDatabase getInstance() {
        if (instance == null) {
            instance = new BookmarkDatabase(BrowserApp.context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order matters, because getAllBookmarks reads by index: 0 _id, 1 title, 2 url, 3
        // icon, 4 sort.
        db.execSQL("CREATE TABLE bookmark (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT, icon BLOB, sort INTEGER)");
        db.execSQL("CREATE TABLE shortcut (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT, icon BLOB, user TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<BookmarkItem> getAllBookmarks() {
        List<BookmarkItem> items = new ArrayList<>();
        // Null columns selects all five in table order; ordering by sort gives the user's
        // arrangement, and rows with equal sort come back in no set order.
        Cursor cursor = getReadableDatabase().query("bookmark", null, null, null, null, null, "sort");
        try {
            while (cursor.moveToNext()) {
                items.add(new BookmarkItem(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getBlob(3), cursor.getInt(4)));
            }
        } finally {
            // Closed in finally, so a failing read still releases the cursor.
            cursor.close();
        }
        return items;
    }

    public void updateBookmark(BookmarkItem item) {
        // Changes only the title and URL, leaving order and icon as stored. An id that matches no
        // row changes nothing and is not reported.
        getWritableDatabase().execSQL("UPDATE bookmark SET title = ?, url = ? WHERE _id = ?", new Object[]{item.getTitle(), item.getUrl(), item.getId()});
    }

    public int deleteBookmark(BookmarkItem item) {
        // Returns the number of rows removed: 1 when the id was stored, 0 otherwise.
        return getWritableDatabase().delete("bookmark", "_id = ?", new String[]{String.valueOf(item.getId())});
    }

    /** All or, when any of them is not stored, none. */
    public boolean deleteBookmarks(List<BookmarkItem> items) {
        SQLiteDatabase db = getWritableDatabase();
        // deleteBookmark calls getWritableDatabase again, which returns the same open database, so
        // its deletes join this transaction.
        db.beginTransaction();
        try {
            int deleted = 0;
            for (BookmarkItem item : items) {
                deleted += deleteBookmark(item);
            }
            // Worked example: two items of which only one is stored give deleted 1 against size 2,
            // so the transaction ends unmarked and the one delete is rolled back. An empty list
            // gives 0 == 0 and returns true.
            if (deleted == items.size()) {
                db.setTransactionSuccessful();
            }
            return deleted == items.size();
        } finally {
            // endTransaction commits only when the transaction was marked successful, and it runs
            // even when a delete throws.
            db.endTransaction();
        }
    }

    /** Swaps the items' stored order, on the items too, so that the next swap starts from it. */
    public void swapBookmarks(BookmarkItem a, BookmarkItem b) {
        int order = a.getOrder();
        a.setOrder(b.getOrder());
        b.setOrder(order);
        // Worked example: a at 1 and b at 2 leave a at 2 and b at 1. Each row is then written on
        // its own with the value now on its item, so two items with equal orders change nothing.
        for (BookmarkItem item : new BookmarkItem[]{a, b}) {
            getWritableDatabase().execSQL("UPDATE bookmark SET sort = ? WHERE _id = ?", new Object[]{item.getOrder(), item.getId()});
        }
    }
}
