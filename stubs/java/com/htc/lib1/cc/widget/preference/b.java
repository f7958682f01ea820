package com.htc.lib1.cc.widget.preference;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * Stand-in for the common controls preference list helper: prepares a preference fragment's view
 * for rows that bring their own full-width layout, by taking the side padding off its list.
 */
public class b {

    public static void a(ViewGroup root) {
        if (root == null) {
            return;
        }
        View list = root.findViewById(android.R.id.list);
        if (list instanceof ListView) {
            list.setPadding(0, list.getPaddingTop(), 0, list.getPaddingBottom());
        }
    }
}
