/*
 * When the bar animation ends, pads the bottom of the fragment's list by the fragment's
 * hiddenOffset, reading both fields at that moment.
 */
package com.miterix.browser.activity.hisfav;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Keeps the last rows above the bottom bar that slid in. */
class ToolbarAnimListener extends AnimatorListenerAdapter {

    private final BookmarkFragment fragment;

    ToolbarAnimListener(BookmarkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.recyclerView.setPadding(0, 0, 0, fragment.hiddenOffset);
    }
}
