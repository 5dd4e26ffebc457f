/*
 * Base for fragments that inflate the layout named by getResID, hand the view to initView, and
 * receive posted events. EventUtils registration follows the view's lifetime, from onCreateView to
 * onDestroyView.
 */
package com.miterix.browser.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miterix.browser.utils.EventUtils;

public abstract class BaseFragment extends Fragment implements EventUtils.OnEventListener {

    private boolean alwaysShow;

    public abstract int getResID();

    public abstract void initView(View view);

    public abstract void onNightMode();

    /** Always shown: visible to the user whatever the hint says. */
    public void setAlwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
    }

    @Override
    public boolean getUserVisibleHint() {
        return alwaysShow || super.getUserVisibleHint();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getResID(), container, false);
        // initView runs before the fragment registers, so an event posted from inside initView
        // does not reach this fragment.
        initView(view);
        EventUtils.register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down, so no event arrives while the views are being
        // destroyed.
        EventUtils.unregister(this);
        super.onDestroyView();
    }
}
