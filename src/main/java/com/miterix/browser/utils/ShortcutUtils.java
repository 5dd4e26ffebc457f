/*
 * Pins launcher shortcuts that open a URL, and turns stored icon bytes back into a Bitmap.
 */
package com.miterix.browser.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.miterix.browser.BrowserApp;

public class ShortcutUtils {

    /** Asks the launcher for a home-screen shortcut that views the URL. */
    public static void addShortcut(String title, String url, Bitmap icon) {
        // The URL doubles as the shortcut id, so pinning the same URL again targets the same
        // shortcut.
        ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(BrowserApp.context, url)
                .setShortLabel(title)
                .setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        if (icon != null) {
            builder.setIcon(IconCompat.createWithBitmap(icon));
        }
        // No callback intent is given, so the app is not told whether the user accepted the pin.
        ShortcutManagerCompat.requestPinShortcut(BrowserApp.context, builder.build(), null);
    }

    public static Bitmap Bytes2Bitmap(byte[] bytes) {
        // Null or empty input gives null without decoding; bytes that are not an image also decode
        // to null.
        return bytes == null || bytes.length == 0 ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
