/*
 * Robolectric tests that drive the bookmark screen end to end. Rows are inserted straight into the
 * database, BookmarkActivity is started, and taps, menus, dialogs and drags are played through the
 * views while every posted event is recorded. AsyncTasks go to a paused executor that idle runs,
 * together with one second of the main looper, so each step has settled before the asserts.
 * Singletons and listeners are reset after each test so that tests share no state. The last tests
 * call the databases directly.
 */
package com.miterix.browser.activity.hisfav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.anka.browser.R;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.bean.BookmarkItem;
import com.miterix.browser.bean.ShortCutItem;
import com.miterix.browser.db.BookmarkDatabase;
import com.miterix.browser.db.ShortcutDatabase;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.UrlUtils;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    /**
     * Holds AsyncTask work until idle runs it, so background work happens at known points.
     */
    private final PausedExecutorService executor = new PausedExecutorService();
    /**
     * Keeps the last message per event id, so a repeated id keeps only its latest message, which
     * is null when posted without one.
     */
    private final Map<Integer, String> posted = new HashMap<>();
    /**
     * Taken when the test instance is built; reset closes it and clears the singleton, so the next
     * test opens a new one.
     */
    private final BookmarkDatabase db = BookmarkDatabase.getInstance();
    private BookmarkActivity activity;
    private RecyclerView list;

    @Before
    public void pauseAsyncTasks() {
        // Set before any activity starts, so every task launched during the test waits for idle.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        // As on a device, bytes that are no image decode to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Registered before the activity, so it hears every event the test causes; reset clears it
        // afterwards.
        EventUtils.register(event -> posted.put(event.getId(), event.getMsg()));
    }

    /** Each test has a new app: the singletons and the event receivers start anew. */
    @After
    public void reset() throws Exception {
        // Closed first, so the next getInstance opens a fresh helper.
        db.close();
        // Reflection nulls the private instance fields, since neither class has a reset method;
        // the next getInstance then builds anew.
        for (Class<?> c : new Class<?>[]{BookmarkDatabase.class, TabManager.class}) {
            var instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        var listeners = EventUtils.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(null)).clear();
        // Restores the AsyncTask shadow's default executor state.
        ShadowPausedAsyncTask.reset();
    }

    /** Adds a bookmark whose icon bytes are no image. */
    private void add(String title, int order) {
        // The title doubles as the URL stem, so "a" is stored with URL a.com. x'00' is a one-byte
        // blob, which the decoder turns into null.
        db.getWritableDatabase().execSQL("INSERT INTO bookmark (title, url, sort, icon) VALUES (?, ?, ?, x'00')", new Object[]{title, title + ".com", order});
    }

    private void idle() {
        // Runs queued background work first, then the main looper for one second, so posted
        // results and animations have landed.
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void start(String... titles) {
        // Sort order follows argument order from 0 upward, so rows show in the order given.
        for (int i = 0; i < titles.length; i++) {
            add(titles[i], i);
        }
        activity = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        // Looked up after setup, when the fragment's view is in place.
        list = activity.findViewById(R.id.nf);
        idle();
    }

    private View find(int id) {
        return activity.findViewById(id);
    }

    private View row(int position, int id) {
        // Positions are child indexes of the RecyclerView, which match adapter positions only
        // while every row is on screen.
        return list.getChildAt(position).findViewById(id);
    }

    private void tap(View view) {
        view.performClick();
        idle();
    }

    private String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private boolean checked(int position) {
        return ((CheckBox) row(position, R.id.b5)).isChecked();
    }

    /**
     * Menu entries as these tests use them: 0 modifies, 1 deletes, 2 posts 2012, 3 pins a launcher
     * shortcut, and 4 opens the URL in a background tab.
     */
    private void menu(int entry) {
        // Opens row 0's menu through its action view, then clicks an entry by index in the list of
        // the newest dialog.
        tap(row(0, R.id.gy));
        ((ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, entry, 0);
        idle();
    }

    /** Saves the modify screen that was started with this title and URL, and hands its result back. */
    private BookmarkModifyActivity modify(String title, String url) {
        // Takes the intent the fragment started, so the modify screen gets the same modify_item
        // extra.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        BookmarkModifyActivity modify = Robolectric.buildActivity(BookmarkModifyActivity.class, started.intent).setup().get();
        ((EditText) modify.findViewById(R.id.bookmark_modify_title)).setText(title);
        ((EditText) modify.findViewById(R.id.bookmark_modify_url)).setText(url);
        modify.findViewById(R.id.bookmark_modify_save).performClick();
        // The result is handed back by hand, because Robolectric runs the two activities
        // separately.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(modify).getResultIntent());
        idle();
        return modify;
    }

    private void assertButtons(boolean edit, boolean delete) {
        // Compares the enabled state of mo and of mm with the expected pair.
        assertEquals(edit, find(R.id.mo).isEnabled());
        assertEquals(delete, find(R.id.mm).isEnabled());
    }

    @Test
    public void showsBookmarksInStoredOrderOrTheEmptyView() {
        start();
        assertEquals(View.VISIBLE, find(R.id.u5).getVisibility());
        assertFalse(find(R.id.cr).isEnabled());

        // Rows added after start appear only once 7010 is posted. They are inserted out of order
        // but come back sorted by sort, so "a" leads.
        add("b", 2);
        add("a", 1);
        EventUtils.post(7010);
        idle();
        assertEquals("a", text(row(0, R.id.bookmark_title)));
        assertEquals(View.GONE, find(R.id.u5).getVisibility());
        assertTrue(find(R.id.cr).isEnabled());
    }

    @Test
    public void tappingARowOpensItsUrlWithAScheme() {
        start("a");
        // A normal-mode tap posts 4003 with the URL given a scheme, and then finishes the
        // activity.
        tap(list.getChildAt(0));
        assertEquals("http://a.com", posted.get(4003));
        assertTrue(activity.isFinishing());
        // A URL that already has a scheme is left as it is.
        assertEquals("https://a.com", UrlUtils.verifyUrl("https://a.com"));
    }

    @Test
    public void menuModifiesButNotWithAnEmptyUrlAndDeletes() {
        start("a");
        menu(0);
        // A blank URL trims to empty, so save refuses it: the screen stays open and the stored
        // title is unchanged.
        assertFalse(modify("b", " ").isFinishing());
        assertEquals("a", db.getAllBookmarks().get(0).getTitle());
        menu(0);
        // A second pass with a valid URL updates both the row and the stored bookmark.
        modify("b", "x.com");
        assertEquals("b", text(row(0, R.id.bookmark_title)));
        assertEquals("x.com", db.getAllBookmarks().get(0).getUrl());

        // Entry 1 deletes the only bookmark, so the empty view comes back.
        menu(1);
        assertTrue(db.getAllBookmarks().isEmpty());
        assertEquals(View.VISIBLE, find(R.id.u5).getVisibility());
    }

    @Test
    public void menuAddsShortcutsAndOpensInBackground() throws Exception {
        start("a");
        menu(2);
        assertTrue(posted.containsKey(2012));

        menu(3);
        // The pinned shortcut's short label is the bookmark title, read back from the platform
        // shortcut manager.
        assertEquals("a", activity.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getShortLabel());

        menu(4);
        // tabs is private, so it is read by reflection; the loaded URL is the stored one, with no
        // scheme added.
        var tabs = TabManager.class.getDeclaredField("tabs");
        tabs.setAccessible(true);
        assertEquals("a.com", shadowOf(((List<WebView>) tabs.get(TabManager.getInstance(activity))).get(0)).getLastLoadedUrl());
    }

    @Test
    public void enteringAndLeavingEditMode() {
        start("a", "b");
        // Tapping cr in normal mode enters edit mode: checkboxes show and action views hide.
        tap(find(R.id.cr));
        // After the one-second idle the animation of k_ has finished, so its translation is final.
        assertEquals(0f, find(R.id.k_).getTranslationY(), 0);
        assertEquals(View.VISIBLE, row(1, R.id.b5).getVisibility());
        assertEquals(View.GONE, row(1, R.id.gy).getVisibility());

        tap(find(R.id.mn));
        // Leaving through mn puts the Edit label back on cr.
        assertEquals("Edit", text(find(R.id.cr)));
        assertEquals(56f, find(R.id.k_).getTranslationY(), 0);
    }

    @Test
    public void selectingRowsOrAll() {
        start("a", "b");
        tap(find(R.id.cr));
        // Selecting one of two rows reports 7005 with "false". Selecting the second switches cr to
        // Select none, and deselecting one leaves both buttons enabled.
        tap(list.getChildAt(0));
        assertEquals("false", posted.get(7005));
        assertButtons(true, true);
        tap(list.getChildAt(1));
        assertEquals("Select none", text(find(R.id.cr)));
        tap(list.getChildAt(0));
        assertFalse(checked(0));
        assertButtons(true, true);

        // With some rows selected, cr selects all and then selects none; with nothing selected
        // both buttons turn off.
        tap(find(R.id.cr));
        assertTrue(checked(0) && checked(1));
        tap(find(R.id.cr));
        assertFalse(checked(0) || checked(1));
        assertButtons(false, false);
    }

    @Test
    public void editsOrDeletesTheSelected() {
        start("a", "b");
        tap(find(R.id.cr));
        tap(list.getChildAt(0));
        // mo with one row selected opens the modify screen for that row.
        tap(find(R.id.mo));
        modify("c", "c.com");
        assertEquals("c", text(row(0, R.id.bookmark_title)));

        tap(find(R.id.mm));
        // The negative button keeps both rows; the positive button deletes the selected row and
        // leaves edit mode.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(2, list.getChildCount());

        tap(find(R.id.mm));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("b", text(row(0, R.id.bookmark_title)));
        assertEquals(1, db.getAllBookmarks().size());
        assertEquals("Edit", text(find(R.id.cr)));
    }

    @Test
    public void draggingARowKeepsTheNewOrderAfterAReload() {
        start("a", "b");
        tap(find(R.id.cr));
        // Touches go through the decor view at the handle's window position, one pixel inside it.
        int[] at = new int[2];
        row(0, R.id.bookmark_handle).getLocationInWindow(at);
        for (int y = 0; y <= 80; y += 10) {
            // Down on the handle, then moves past the second row.
            activity.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, y == 0 ? 0 : 2, at[0] + 1, at[1] + 1 + y, 0));
            // Idling after each event lets the drag helper process it before the next one.
            idle();
        }
        // Reloading from the database shows that the new order was stored and not only shown.
        EventUtils.post(7010);
        idle();
        assertEquals("b", text(row(0, R.id.bookmark_title)));
    }

    @Test
    public void swapsKeepTheOrderOverSeveralMovesAndDeleteIsAllOrNone() {
        add("a", 1);
        add("b", 2);
        add("c", 3);
        List<BookmarkItem> items = db.getAllBookmarks();
        // Worked example: starting from a1 b2 c3, the first swap gives a2 b1. The second swap uses
        // a's updated order of 2 and gives a3 c2, so the stored order is b, c, a.
        db.swapBookmarks(items.get(0), items.get(1));
        db.swapBookmarks(items.get(0), items.get(2));
        assertEquals("c", db.getAllBookmarks().get(1).getTitle());
        assertEquals("a", db.getAllBookmarks().get(2).getTitle());

        // Id 9 matches no row, so the delete count is 1 of 2 and a's delete is rolled back,
        // leaving three rows.
        assertFalse(db.deleteBookmarks(List.of(items.get(0), new BookmarkItem(9, "x", "x", null, 2))));
        assertEquals(3, db.getAllBookmarks().size());
    }

    private static int addShortcut(String url, String userName) {
        // The item carries only a URL and a user; its title and icon stay null.
        ShortCutItem item = new ShortCutItem();
        item.setUrl(url);
        item.setUserName(userName);
        return ShortcutDatabase.getInstance().addShortcut(item);
    }

    @Test
    public void addShortcutRefusesRepeatsAndAFullSpeedDialOfEachUser() {
        // A null user shares the "" dial, so repeating a URL there gives -2, while "user" has a
        // separate dial and stores the same URL.
        assertEquals(1, addShortcut("a", null));
        assertEquals(-2, addShortcut("a", null));
        assertEquals(1, addShortcut("a", "user"));
        // Fills the null user's dial to MAX_COUNT: one entry from before plus 19 more, and the
        // "user" entry does not count toward it.
        for (int i = 1; i < ShortcutDatabase.MAX_COUNT; i++) {
            addShortcut("" + i, null);
        }
        // A new URL then passes the repeat check but meets the full-dial check, so it gets -1.
        assertEquals(-1, addShortcut("b", null));
    }
}
