package com.tallelio.wallpapers.hd.utils;

import android.content.Context;

/**
 * The list divider of the current theme, drawn between items. The orientation is
 * LinearLayoutManager's: 0 for HORIZONTAL, 1 for VERTICAL.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
