/*
 * Shows the stored bookmarks in a vertical RecyclerView, loads them off the UI thread, and lets
 * the user open, edit, delete, reorder, pin to speed dial or the home screen, or open a bookmark
 * in a background tab. Edit mode is switched by events arriving in onEvent and by the bottom bar's
 * buttons. Toggling it animates each attached row and slides the bottom bar in or out. The
 * selectedItems list is handed to the adapter, so both share one set of checked rows, and the
 * delete and edit buttons act on it. Edits go through BookmarkModifyActivity and come back via
 * onActivityResult, where the item is merged into the adapter's list by id. initView creates the
 * adapter, buttons and offsets that every other handler uses, so it must run first.
 */
package com.miterix.browser.activity.hisfav;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.design.a.b_2;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.anka.browser.R;
import com.miterix.browser.config.AppConfig;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.base.BaseFragment;
import com.miterix.browser.bean.BookmarkItem;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.bean.ShortCutItem;
import com.miterix.browser.db.BookmarkDatabase;
import com.miterix.browser.db.ShortcutDatabase;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.ShortcutUtils;
import com.miterix.browser.utils.UrlUtils;
import com.miterix.browser.view.XToast;
import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.browser.view.dialog.MenuDialog;
import com.miterix.browser.view.hisfav.EditDeleteButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookmarkFragment extends BaseFragment implements BookmarkAdapter.OnItemClickListener, View.OnClickListener, BookmarkAdapter.OnItemSelectListener {

    /**
     * Request code that openModifyActivity passes to startActivityForResult and that
     * onActivityResult matches.
     */
    public static final int MODIFY_BOOKMARK = 10000;

    RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private BookmarkAdapter adapter;
    private View editButton;
    private View deleteButton;
    private View toggleButton;

    private View bottomBar;
    private View emptyView;
    private EditDeleteButton editDeleteButton;
    private ItemTouchHelper touchHelper;
    /**
     * Pixel distance bottomBar is moved down to hide it, the sum of two dimensions set in
     * initView; a translationY within 5 px of this counts as hidden, and within 5 px of 0 counts
     * as shown.
     */
    int hiddenOffset;

    /**
     * The same list instance is given to the adapter in initView, so adding or removing here
     * changes the adapter's selection directly.
     */
    private List<BookmarkItem> selectedItems = new ArrayList<BookmarkItem>();
    private boolean editMode = false;
    /**
     * Horizontal distances for the row animations in toggleEditMode; initView negates both when
     * b_2.e() is true.
     */
    private int swipeOffsetX;
    private int actionOffsetX;

    /**
     * The database delete runs first, and only if it returns true are the items removed from the
     * list on screen, so a failed delete leaves the list unchanged; afterwards edit mode is left
     * and the bottom bar hidden.
     */
    private void deleteSelected() {
        if (BookmarkDatabase.getInstance().deleteBookmarks(selectedItems)) {
            adapter.getItems().removeAll(selectedItems);
            // Cleared only after removeAll, which takes this list as its argument.
            selectedItems.clear();
            adapter.notifyDataSetChanged();
            if (adapter.getItems().size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
            // Passes whether any bookmarks remain, e.g. false after deleting 2 of 2, true after
            // deleting 2 of 3.
            b_2.a(editDeleteButton, adapter.getItemCount() != 0);
            EventUtils.post(7004);
            if (editMode) {
                toggleEditMode();
            }
            resetBottomBar();

        }
    }

    @Override
    public void onClick(View v) {
        // Each case matches a button bound in initView: mm is deleteButton, mn is toggleButton, mo
        // is editButton.
        switch (v.getId()) {
            // 删除
            case R.id.mm:
                // Items are deleted only from the dialog's positive button; the negative button
                // has no listener and just closes it.
                new CustomDialog.Builder(getActivity())
                        .setTitle(R.string.bh_bookmark_delete_title)
                        .setNegativeButton(R.string.base_cancel, null)
                        .setPositiveButton(R.string.base_ok, new CustomDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(CustomDialog dialog) {
                                deleteSelected();
                                dialog.dismiss();
                            }
                        }).create().show();
                break;
            case R.id.mn:
                EventUtils.post(7004);
                // Leaves edit mode only if it is on, so a tap here never turns it on.
                if (editMode) {
                    toggleEditMode();
                }
                resetBottomBar();
                break;
            case R.id.mo:
                // The size check guards an empty selection; when several are selected the first
                // one is edited.
                if (selectedItems.size() > 0) {
                    openModifyActivity(selectedItems.get(0));
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onEvent(EventInfo eventInfo) {
        switch (eventInfo.getId()) {
            // Flips edit mode; on entering, the bar slides up from hiddenOffset to 0 only if it is
            // within 5 px of hidden, so a bar already showing does not jump; on leaving,
            // resetBottomBar hides it.
            case 7002:
                toggleEditMode();
                if (editMode) {
                    if (Math.abs((int) bottomBar.getTranslationY() - hiddenOffset) < 5) {
                        ObjectAnimator oa = ObjectAnimator.ofFloat(bottomBar, "translationY", hiddenOffset, 0);
                        oa.setDuration(400);
                        oa.start();
                        oa.addListener(new ToolbarAnimListener(this));
                    }
                } else {
                    resetBottomBar();
                }
                break;
            case 7003:
                // parseBoolean yields true only for "true" in any case, so any other message,
                // including null, clears the selection.
                boolean isAll = Boolean.parseBoolean(eventInfo.getMsg());
                selectedItems.clear();
                if (isAll) {
                    selectedItems.addAll(adapter.getItems());
                }
                // Same enabling rule as onSelectItem: edit needs exactly one item, delete at least
                // one; e.g. selecting all of 4 disables edit and enables delete.
                if (selectedItems.size() == 1) {
                    editButton.setEnabled(true);
                } else {
                    editButton.setEnabled(false);
                }
                if (selectedItems.size() == 0) {
                    deleteButton.setEnabled(false);
                } else {
                    deleteButton.setEnabled(true);
                }
                adapter.notifyDataSetChanged();
                break;
            case 7010:
                // Reloads the whole list from the database.
                new LoadBookmarksTask().execute();
                break;

            default:
                break;
        }

    }

    /**
     * Raw AsyncTask: the database read runs on a background thread, and onPostExecute casts the
     * result back to a list on the UI thread before replacing the adapter's items.
     */
    class LoadBookmarksTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return BookmarkDatabase.getInstance().getAllBookmarks();
        }

        @Override
        protected void onPostExecute(Object result) {
            List<BookmarkItem> items = (List<BookmarkItem>) result;
            super.onPostExecute(items);
            // Null and empty results are treated alike; editDeleteButton is updated only while the
            // fragment is visible, and setUserVisibleHint sets it from the item count otherwise.
            if (items == null || items.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                if (BookmarkFragment.this.getUserVisibleHint()) {
                    b_2.a(editDeleteButton, false);
                }
            } else {
                emptyView.setVisibility(View.GONE);
                if (BookmarkFragment.this.getUserVisibleHint()) {
                    b_2.a(editDeleteButton, true);
                }
            }
            // Called even when items is null.
            adapter.setItems(items);
        }
    }

    /**
     * 添加到快速拨号
     */
    private void addToSpeedDial(BookmarkItem item) {
        // Copies title, URL and user name; icon bytes are kept only if they decode to a bitmap at
        // least 64 px wide, e.g. a 96 px icon is kept while a 32 px or undecodable one leaves the
        // shortcut without icon bytes.
        if (item != null) {
            ShortCutItem shortCutItem = new ShortCutItem();
            shortCutItem.setTitle(item.getTitle());
            shortCutItem.setUrl(item.getUrl());
            byte[] bytes = item.getIconBytes();
            Bitmap icon = ShortcutUtils.Bytes2Bitmap(bytes);
            if (icon != null && icon.getWidth() >= 64) {
                shortCutItem.setIconBytes(bytes);
            }
            shortCutItem.setUserName(AppConfig.userName);
            ShortcutDatabase shortcutDatabase = ShortcutDatabase.getInstance();
            if (shortcutDatabase != null) {
                int retCode = shortcutDatabase.addShortcut(shortCutItem);
                // 1 shows success and posts 2012, -1 and -2 show the max-count and already-exists
                // messages, and any other code shows nothing.
                if (retCode == 1) {
                    XToast.showToast(R.string.add_bookmark_success);
                    EventUtils.post(2012);
                } else if (retCode == -1) {
                    XToast.showToast(b_2.i(R.string.shortcut_max_count));
                } else if (retCode == -2) {
                    XToast.showToast(b_2.i(R.string.shortcut_has_existed));
                }

            }
        }
    }

    /**
     * Flips the flag, tells the adapter, then animates only rows currently attached to the
     * RecyclerView, stopping at the first missing child; rows not attached are not animated here.
     */
    private void toggleEditMode() {
        editMode = !editMode;
        adapter.setEditMode(editMode);
        for (int i = 0; i <= layoutManager.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (child == null) {
                return;
            }
            View inner = child.findViewById(R.id.k9);
            View container = child.findViewById(R.id.gw);
            CheckBox checkbox = child.findViewById(R.id.b5);
            View action = child.findViewById(R.id.gy);

            AnimatorSet animSet = new AnimatorSet();
            ObjectAnimator innerAnim;
            ObjectAnimator containerAnim;
            ObjectAnimator alphaAnim;
            if (editMode) {
                // The inner view's padding triples in edit mode, on the left when b_2.e() is true,
                // otherwise on the right; e.g. a 10 px dimension gives 30 px, and leaving edit
                // mode restores 10 px.
                if (b_2.e()) {
                    inner.setPadding(3 * getResources().getDimensionPixelSize(R.dimen.bu), 0, 0, 0);
                } else {
                    inner.setPadding(0, 0, 3 * getResources().getDimensionPixelSize(R.dimen.bu), 0);
                }
                // The inner view slides by swipeOffsetX, the container by -actionOffsetX, and the
                // row fades to half alpha, all played together over 300 ms.
                innerAnim = ObjectAnimator.ofFloat(inner, "translationX", 0, swipeOffsetX);
                containerAnim = ObjectAnimator.ofFloat(container, "translationX", 0, -actionOffsetX);
                alphaAnim = ObjectAnimator.ofFloat(child, "alpha", 1.f, .5f);

                // Every attached row enters edit mode unchecked with its action view hidden.
                checkbox.setChecked(false);
                action.setVisibility(View.GONE);
            } else {
                innerAnim = ObjectAnimator.ofFloat(inner, "translationX", swipeOffsetX, 0);
                containerAnim = ObjectAnimator.ofFloat(container, "translationX", -actionOffsetX, 0);
                // Fades back from 0.5 if the row's alpha is not exactly 1, otherwise animates 1 to
                // 1 with no visible change.
                alphaAnim = ObjectAnimator.ofFloat(child, "alpha", child.getAlpha() != 1.f ? 0.5f : 1.f, 1);

                if (b_2.e()) {
                    inner.setPadding(getResources().getDimensionPixelSize(R.dimen.bu), 0, 0, 0);
                } else {
                    inner.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.bu), 0);
                }

                action.setVisibility(View.VISIBLE);
            }

            animSet.playTogether(innerAnim, containerAnim, alphaAnim);
            animSet.setDuration(300);
            animSet.start();

        }
    }

    private void openModifyActivity(BookmarkItem item) {
        Intent intent = new Intent(getActivity(), BookmarkModifyActivity.class);
        // The item travels as a Serializable extra under "modify_item", the key onActivityResult
        // reads back.
        intent.putExtra("modify_item", item);
        getActivity().startActivityForResult(intent, MODIFY_BOOKMARK);
    }

    private void resetBottomBar() {
        // Acts only when the bar is shown (within 5 px of 0): padding is removed, the bar slides
        // to hiddenOffset over 400 ms, and both buttons are disabled when the slide ends; if the
        // bar is already hidden nothing happens, including the selection clear.
        if (Math.abs((int) bottomBar.getTranslationY()) < 5) {
            recyclerView.setPadding(0, 0, 0, 0);
            ObjectAnimator oa = ObjectAnimator.ofFloat(bottomBar, "translationY", 0, hiddenOffset);
            oa.setDuration(400);
            oa.start();
            oa.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    editButton.setEnabled(false);
                    deleteButton.setEnabled(false);

                }
            });
            // Runs right away, before the slide finishes.
            selectedItems.clear();
        }


    }

    @Override
    public int getResID() {
        return R.layout.bw;
    }

    @Override
    public void initView(View view) {
        setAlwaysShow(true);

        // Looked up in the activity's view tree, not the fragment's, so it can be null;
        // setUserVisibleHint checks for that.
        editDeleteButton = getActivity().findViewById(R.id.cr);
        recyclerView = view.findViewById(R.id.nf);
        bottomBar = view.findViewById(R.id.k_);
        emptyView = view.findViewById(R.id.u5);
        // Swipe and long-press drag are both disabled, so rows move only when startDrag is called
        // explicitly; the helper is also passed to the adapter below.
        touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof GridLayoutManager) {
                    final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
                    final int swipeFlags = 0;
                    return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
                } else if (manager instanceof LinearLayoutManager) {
                    // With the vertical manager set below, drags go up and down.
                    final int orientation = ((LinearLayoutManager) manager).getOrientation();
                    final int dragFlags;
                    final int swipeFlags;
                    if (orientation == LinearLayoutManager.HORIZONTAL) {
                        dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                        swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    } else if (orientation == LinearLayoutManager.VERTICAL) {
                        dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                        swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    } else {
                        return 0;
                    }
                    return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
                } else {
                    return 0;
                }
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }


            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                // Swaps the two entries in the adapter's list, saves the pair to the database, and
                // reports the move; returning true tells the helper the move was accepted.
                Collections.swap(adapter.getItems(), from.getAdapterPosition(), to.getAdapterPosition());
                //更新数据库
                BookmarkDatabase.getInstance().swapBookmarks(adapter.getItems().get(from.getAdapterPosition()), adapter.getItems().get(to.getAdapterPosition()));

                adapter.notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }
        });
        touchHelper.attachToRecyclerView(recyclerView);

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BookmarkAdapter(getActivity());
        adapter.setItemTouchHelper(touchHelper);
        adapter.setOnItemClickListener(this);
        // Shares selectedItems with the adapter instead of a copy.
        adapter.setSelectedList(selectedItems);
        adapter.setOnItemSelectListener(this);
        recyclerView.setAdapter(adapter);

        deleteButton = view.findViewById(R.id.mm);
        editButton = view.findViewById(R.id.mo);
        toggleButton = view.findViewById(R.id.mn);

        deleteButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        toggleButton.setOnClickListener(this);

        hiddenOffset = getResources().getDimensionPixelSize(R.dimen.bs) + getResources().getDimensionPixelSize(R.dimen.bq);

        // Both offsets are negated when b_2.e() is true, so the row animations run the opposite
        // way.
        if (b_2.e()) {
            swipeOffsetX = -getResources().getDimensionPixelSize(R.dimen.bz);
            actionOffsetX = -getResources().getDimensionPixelSize(R.dimen.bm);
        } else {
            swipeOffsetX = getResources().getDimensionPixelSize(R.dimen.bz);
            actionOffsetX = getResources().getDimensionPixelSize(R.dimen.bm);
        }

        // First load of the list, repeated on event 7010.
        new LoadBookmarksTask().execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finds the existing item with the same id and copies only its title and URL, stopping at
        // the first match; with no match nothing changes.
        if (requestCode == MODIFY_BOOKMARK) {
            if (data != null && data.getSerializableExtra("modify_item") != null) {
                BookmarkItem item = (BookmarkItem) data.getSerializableExtra("modify_item");
                if (adapter.getItems() != null) {
                    for (BookmarkItem existItem : adapter.getItems()) {
                        if (existItem.getId() == item.getId()) {
                            existItem.setTitle(item.getTitle());
                            existItem.setUrl(item.getUrl());
                            adapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClickItem(BookmarkItem item) {
        // Posts 4003 with the URL passed through UrlUtils.verifyUrl, then closes the hosting
        // activity.
        EventUtils.post(4003, UrlUtils.verifyUrl(item.getUrl()));
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onItemMoreClick(int x, int y, int position) {
        // The handler below matches the chosen label against the same string resources rather than
        // by index, so reordering the menu keeps each action bound to its label.
        final BookmarkItem item = adapter.getItems().get(position);
        MenuDialog menuDialog = new MenuDialog(getContext());
        final List<String> menuItems = new ArrayList<>();
        menuItems.add(getString(R.string.bh_bookmark_modify));
        menuItems.add(getString(R.string.base_delete));
        menuItems.add(getString(R.string.short_cut_add_to_speed_dial));
        menuItems.add(getString(R.string.bookmark_send_to_home_screen));
        menuItems.add(getString(R.string.web_menu_open_in_background));
        menuDialog.showItems(recyclerView, x, y, menuItems, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String logEventVal = null;

                if (menuItems.get(position).equals(getString(R.string.web_menu_open_in_background))) {
                    if (TabManager.getInstance(getContext()).openUrlInBackground(item.getUrl())) {
                        XToast.showToast(R.string.bh_bookmark_open_in_background);
                    }
                    logEventVal = "bookmark_pop_open_background";
                } else if (menuItems.get(position).equals(getString(R.string.bh_bookmark_modify))) {
                    openModifyActivity(item);
                    logEventVal = "bookmark_pop_edit";
                } else if (menuItems.get(position).equals(getString(R.string.base_delete))) {
                    // Single-item delete has no confirmation dialog, unlike the bulk delete from
                    // the bottom bar.
                    adapter.getItems().remove(item);
                    BookmarkDatabase.getInstance().deleteBookmark(item);
                    adapter.notifyDataSetChanged();
                    if (adapter.getItems().size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    logEventVal = "bookmark_pop_delete";
                } else if (menuItems.get(position).equals(getString(R.string.short_cut_add_to_speed_dial))) {
                    addToSpeedDial(item);
                    logEventVal = "bookmark_pop_add_speed_dial";
                } else if (menuItems.get(position).equals(getString(R.string.bookmark_send_to_home_screen))) {
                    String title = item.getTitle();
                    String url = item.getUrl();
                    // The home-screen shortcut is added only when both title and URL are
                    // non-empty, yet the analytics event is logged either way.
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                        ShortcutUtils.addShortcut(title, url, ShortcutUtils.Bytes2Bitmap(item.getIconBytes()));
                    }
                    logEventVal = "bookmark_pop_add_home_screen";
                } else {
                    // An unmatched label returns before logging, so logEvent never receives null.
                    return;
                }

                AnalyticsUtil.logEvent(logEventVal);
            }


        });


    }

    @Override
    public void onNightMode() {

    }

    @Override
    public void onSelectItem(BookmarkItem item) {
        // Toggles membership: a second tap on the same item removes it.
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
        } else {
            selectedItems.add(item);
        }
        // Posts 7005 with "true" only when every item is selected, e.g. the third of 3 gives
        // "true" and the second gives "false".
        EventUtils.post(7005, String.valueOf(selectedItems.size() == adapter.getItemCount()));
        if (selectedItems.size() == 1) {
            editButton.setEnabled(true);
        } else {
            editButton.setEnabled(false);
        }
        if (selectedItems.size() == 0) {
            deleteButton.setEnabled(false);
        } else {
            deleteButton.setEnabled(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before initView sets up the views, so it returns while
        // editDeleteButton is null; the button is shown only when at least one bookmark is loaded.
        if (editDeleteButton == null) {
            return;
        }
        b_2.a(editDeleteButton, adapter != null && adapter.getItemCount() > 0);
    }
}
