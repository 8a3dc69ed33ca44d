package com.tallelio.wallpapers.hd.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Reads positions from a list's layout manager, which is a LinearLayoutManager or a
 * GridLayoutManager (a subclass of it).
 */
public class RecyclerViewPositionHelper {
    private final RecyclerView recyclerView;

    private RecyclerViewPositionHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public static RecyclerViewPositionHelper createHelper(RecyclerView recyclerView) {
        return new RecyclerViewPositionHelper(recyclerView);
    }

    /**
     * The number of items in the adapter, not only the ones on screen.
     */
    public int getItemCount() {
        return recyclerView.getLayoutManager().getItemCount();
    }

    public int findFirstVisibleItemPosition() {
        return ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
    }
}
