/*
 * Static helpers that enable a view, fetch a string resource and test for a right-to-left layout.
 * The last two read BrowserApp.context, so they need BrowserApp.onCreate to have run first.
 */
package android.support.design.a;

import android.view.View;

import com.miterix.browser.BrowserApp;

public class b_2 {

    public static void a(View view, boolean enabled) {
        view.setEnabled(enabled);
    }

    public static String i(int resId) {
        return BrowserApp.context.getString(resId);
    }

    public static boolean e() {
        return BrowserApp.context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
