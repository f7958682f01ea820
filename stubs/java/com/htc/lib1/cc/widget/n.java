package com.htc.lib1.cc.widget;

/**
 * Stand-in for the common controls list divider controller: gives the divider type of the row at
 * a position (0 draws no divider under the row).
 */
public interface n {
    int getDividerType(int position);
}
