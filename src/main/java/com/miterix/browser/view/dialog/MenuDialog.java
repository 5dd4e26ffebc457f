/*
 * A plain dialog that shows a list of strings and places its window at the given coordinates.
 */
package com.miterix.browser.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

public class MenuDialog extends Dialog {

    public MenuDialog(Context context) {
        super(context);
    }

    public void showItems(View anchor, int x, int y, List<String> items, final AdapterView.OnItemClickListener listener) {
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The caller's listener runs first and the dialog closes afterwards, so the
                // listener's code still sees the dialog shown.
                listener.onItemClick(parent, view, position, id);
                dismiss();
            }
        });
        setContentView(listView);
        // TOP|START makes x and y offsets from the window's top start corner, so in right-to-left
        // layouts x counts from the right.
        getWindow().setGravity(Gravity.TOP | Gravity.START);
        // The attributes are changed in place before show, so they apply when the window is added.
        getWindow().getAttributes().x = x;
        getWindow().getAttributes().y = y;
        show();
    }
}
