/*
 * Binds bookmark rows to a RecyclerView in two modes. In normal mode a row tap reports the item,
 * and the action view reports its screen position so a menu can be placed there. In edit mode a
 * tap toggles selection through the select listener, and touching the handle starts a drag through
 * the ItemTouchHelper. The items, the selected list, the touch helper and both listeners come from
 * the owner and must all be set before rows are bound or tapped. The adapter only reads the
 * selected list, through contains, and never changes it.
 */
package com.miterix.browser.activity.hisfav;

import android.content.Context;
import android.content.res.Resources;
import android.support.design.a.b_2;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.anka.browser.R;
import com.miterix.browser.bean.BookmarkItem;

import java.util.List;

public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.ViewHolder> {

    /**
     * Listener for normal-mode taps and for the action view; onItemMoreClick gets the action
     * view's screen coordinates and the row's adapter position.
     */
    public interface OnItemClickListener {
        void onClickItem(BookmarkItem item);

        void onItemMoreClick(int x, int y, int position);
    }

    /**
     * Called for taps in edit mode; the listener decides the selection, and the adapter then reads
     * it back from the selected list.
     */
    public interface OnItemSelectListener {
        void onSelectItem(BookmarkItem item);
    }

    private final Context context;
    /**
     * getItems returns this same reference, so reorders or removals the owner makes on it show
     * after a notify.
     */
    private List<BookmarkItem> items;
    /**
     * Membership is checked with contains, which compares by identity because BookmarkItem does
     * not override equals, so an item from an earlier database load never matches a freshly loaded
     * one.
     */
    private List<BookmarkItem> selectedList;
    private boolean editMode;
    private ItemTouchHelper itemTouchHelper;
    private OnItemClickListener onItemClickListener;
    private OnItemSelectListener onItemSelectListener;

    public BookmarkAdapter(Context context) {
        this.context = context;
    }

    public List<BookmarkItem> getItems() {
        return items;
    }

    /**
     * Replaces the whole list and rebinds every row, with no per-item change notifications.
     */
    public void setItems(List<BookmarkItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Every row must rebind, because visibility, padding, offsets and alpha all depend on the
     * mode.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setSelectedList(List<BookmarkItem> selectedList) {
        this.selectedList = selectedList;
    }

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    @Override
    public int getItemCount() {
        // Returns zero before setItems, so the list can be laid out before any data arrives.
        return items == null ? 0 : items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.bookmark_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BookmarkItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.url.setText(item.getUrl());
        // Rebinding restores the check state, because a recycled holder still carries the previous
        // row's box.
        holder.checkBox.setChecked(selectedList.contains(item));
        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.handle.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.action.setVisibility(editMode ? View.GONE : View.VISIBLE);
        // Where BookmarkFragment.toggleEditMode animates rows to.
        Resources res = context.getResources();
        // side is -1 in right-to-left layouts, so the padding and shifts below mirror. For
        // example, if bz were 20px, inner would move by +20 in left-to-right layouts and by -20 in
        // right-to-left ones.
        int side = b_2.e() ? -1 : 1;
        // Edit mode triples the end padding: if bu were 8px, the padding would be 24px in edit
        // mode and 8px otherwise.
        int padding = (editMode ? 3 : 1) * res.getDimensionPixelSize(R.dimen.bu);
        // The padding always goes on the end side: the left for right-to-left layouts, the right
        // otherwise.
        holder.inner.setPadding(side < 0 ? padding : 0, 0, side < 0 ? 0 : padding, 0);
        // Each ternary also sets the normal-mode value, so a holder recycled from edit mode
        // returns to no shift and full opacity.
        holder.inner.setTranslationX(editMode ? side * res.getDimensionPixelSize(R.dimen.bz) : 0);
        // container moves the opposite way to inner, by its own dimension.
        holder.container.setTranslationX(editMode ? -side * res.getDimensionPixelSize(R.dimen.bm) : 0);
        holder.itemView.setAlpha(editMode ? .5f : 1.f);
    }

    /**
     * Listens on the whole row, the action view and the handle. Every handler reads the adapter's
     * fields at event time, so it sees the current mode, list and listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {

        final TextView title;
        final TextView url;
        final View inner;
        final View container;
        final CheckBox checkBox;
        final View action;
        final View handle;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.bookmark_title);
            url = itemView.findViewById(R.id.bookmark_url);
            inner = itemView.findViewById(R.id.k9);
            container = itemView.findViewById(R.id.gw);
            checkBox = itemView.findViewById(R.id.b5);
            action = itemView.findViewById(R.id.gy);
            handle = itemView.findViewById(R.id.bookmark_handle);
            // The row and the action view share one click handler, which tells them apart by the
            // view passed in.
            itemView.setOnClickListener(this);
            action.setOnClickListener(this);
            handle.setOnTouchListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time rather than at bind time, so moves made since the
            // bind are reflected.
            BookmarkItem item = items.get(getAdapterPosition());
            if (v == action) {
                int[] point = new int[2];
                v.getLocationOnScreen(point);
                onItemClickListener.onItemMoreClick(point[0], point[1], getAdapterPosition());
            } else if (editMode) {
                onItemSelectListener.onSelectItem(item);
                // Rechecks the box from the list after the listener has run, so the box shows what
                // the listener decided instead of flipping on its own.
                checkBox.setChecked(selectedList.contains(item));
            } else {
                onItemClickListener.onClickItem(item);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Starting the drag on the first down lets the handle drag at once.
                itemTouchHelper.startDrag(this);
            }
            // Returns false so the touch is not consumed here.
            return false;
        }
    }
}
