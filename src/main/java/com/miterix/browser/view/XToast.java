/*
 * Shows short toasts on the application context, either from a string resource resolved through
 * b_2.i or from plain text.
 */
package com.miterix.browser.view;

import android.support.design.a.b_2;
import android.widget.Toast;

import com.miterix.browser.BrowserApp;

public class XToast {

    public static void showToast(int resId) {
        showToast(b_2.i(resId));
    }

    public static void showToast(String text) {
        Toast.makeText(BrowserApp.context, text, Toast.LENGTH_SHORT).show();
    }
}
