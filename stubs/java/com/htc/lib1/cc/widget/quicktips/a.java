package com.htc.lib1.cc.widget.quicktips;

import com.htc.lib1.cc.widget.PopupBubbleWindow;

/**
 * Stand-in for the quick tips user-dismiss listener: the bubble popup's user-dismiss listener.
 */
public interface a extends PopupBubbleWindow.a {
}
