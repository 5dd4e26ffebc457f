/*
 * A process-wide listener list. post builds one EventInfo and calls every registered listener, in
 * registration order, on the caller's thread.
 */
package com.miterix.browser.utils;

import com.miterix.browser.bean.EventInfo;

import java.util.ArrayList;
import java.util.List;

public class EventUtils {

    public interface OnEventListener {
        void onEvent(EventInfo eventInfo);
    }

    private static final List<OnEventListener> listeners = new ArrayList<>();

    public static void register(OnEventListener listener) {
        // Duplicates are allowed: a listener registered twice is called twice and needs two
        // unregisters.
        listeners.add(listener);
    }

    public static void unregister(OnEventListener listener) {
        listeners.remove(listener);
    }

    public static void post(int id) {
        post(id, null);
    }

    public static void post(int id, String msg) {
        EventInfo eventInfo = new EventInfo(id, msg);
        // Iterates over a copy, so listeners may register or unregister during delivery; those
        // changes apply from the next post.
        for (OnEventListener listener : new ArrayList<>(listeners)) {
            listener.onEvent(eventInfo);
        }
    }
}
