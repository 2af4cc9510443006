/*
 * Small UI helpers: a shared guard against quick repeated clicks and a factory for padded,
 * clickable text rows.
 */
package com.bravano.vvportal.util;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class UITool {
    private static final long QUICK_CLICK_MS = 500;
    private static long lastClickTime;

    public static synchronized boolean fakeQuickClick() {
        long now = SystemClock.uptimeMillis();
        // Every call records its time, quick or not, so taps 300 ms apart keep returning true; the
        // method is synchronized because all callers share the timestamp.
        boolean quick = now - lastClickTime < QUICK_CLICK_MS;
        lastClickTime = now;
        return quick;
    }

    public static TextView addRow(ViewGroup parent, CharSequence text, View.OnClickListener click) {
        TextView row = new TextView(parent.getContext());
        row.setText(text);
        // Padding values are raw pixels.
        row.setPadding(32, 24, 32, 24);
        row.setOnClickListener(click);
        parent.addView(row);
        return row;
    }
}
