/*
 * A button whose label and click behaviour follow the bookmark edit state, which it learns from
 * events. Outside edit mode a click posts 7002; the button receives that event too and so switches
 * itself into edit mode. Inside edit mode a click flips allSelected and posts 7003 with "true" or
 * "false". Event 7004 leaves edit mode and clears the selection flag, and 7005 sets allSelected
 * from its message.
 */
package com.miterix.browser.view.hisfav;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.anka.browser.R;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.utils.EventUtils;

public class EditDeleteButton extends Button implements EventUtils.OnEventListener {

    private boolean editMode;
    private boolean allSelected;

    public EditDeleteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sets the label during construction, before any event can arrive.
        update();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so a detached button misses events and keeps its last
        // state.
        EventUtils.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventUtils.unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean performClick() {
        if (editMode) {
            allSelected = !allSelected;
            update();
            // The label updates before posting, so receivers that read the button already see the
            // new text.
            EventUtils.post(7003, String.valueOf(allSelected));
        } else {
            EventUtils.post(7002);
        }
        // super.performClick runs any OnClickListener only after the event has been posted.
        return super.performClick();
    }

    @Override
    public void onEvent(EventInfo eventInfo) {
        switch (eventInfo.getId()) {
            case 7002:
                editMode = true;
                break;
            case 7004:
                editMode = false;
                allSelected = false;
                break;
            case 7005:
                allSelected = Boolean.parseBoolean(eventInfo.getMsg());
                break;
            default:
                // Other ids return here without touching the label.
                return;
        }
        update();
    }

    private void update() {
        setText(!editMode ? R.string.bookmark_edit : allSelected ? R.string.bookmark_select_none : R.string.bookmark_select_all);
    }
}
