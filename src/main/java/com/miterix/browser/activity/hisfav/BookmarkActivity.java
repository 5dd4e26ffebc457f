/*
 * Hosts the bookmark list as one fragment in a container and forwards activity results to
 * whichever fragment sits there.
 */
package com.miterix.browser.activity.hisfav;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.anka.browser.R;

public class BookmarkActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookmark_activity);
        // Adds the fragment only on a fresh start, because after recreation the fragment manager
        // restores the old one and adding again would stack a second fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.bookmark_container, new BookmarkFragment()).commit();
        }
    }

    /** The fragment starts the modify screen from this activity. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on by hand, since a result for a request the activity itself started
        // is not routed to the fragment.
        getSupportFragmentManager().findFragmentById(R.id.bookmark_container).onActivityResult(requestCode, resultCode, data);
    }
}
