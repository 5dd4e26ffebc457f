/*
 * Edits the one bookmark passed in the intent under "modify_item". The fields are filled from that
 * item, and saving writes the title and URL to the database and returns the changed item under the
 * same key with RESULT_OK.
 */
package com.miterix.browser.activity.hisfav;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.anka.browser.R;
import com.miterix.browser.bean.BookmarkItem;
import com.miterix.browser.db.BookmarkDatabase;
import com.miterix.browser.view.XToast;

public class BookmarkModifyActivity extends Activity {

    private BookmarkItem item;
    private EditText titleEdit;
    private EditText urlEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookmark_modify);
        // The extra is required, since its title and URL are read straight away.
        item = (BookmarkItem) getIntent().getSerializableExtra("modify_item");
        titleEdit = findViewById(R.id.bookmark_modify_title);
        urlEdit = findViewById(R.id.bookmark_modify_url);
        titleEdit.setText(item.getTitle());
        urlEdit.setText(item.getUrl());
    }

    /** The save button's onClick. */
    public void save(View v) {
        String url = urlEdit.getText().toString().trim();
        // Only the URL is checked, after trimming, so "  " is refused while an empty title is
        // accepted.
        if (TextUtils.isEmpty(url)) {
            XToast.showToast(R.string.bookmark_url_empty);
            return;
        }
        item.setTitle(titleEdit.getText().toString());
        // The trimmed URL is stored, but the title is stored exactly as typed.
        item.setUrl(url);
        BookmarkDatabase.getInstance().updateBookmark(item);
        // The result is set before finish so that the caller receives it.
        setResult(RESULT_OK, new Intent().putExtra("modify_item", item));
        finish();
    }
}
