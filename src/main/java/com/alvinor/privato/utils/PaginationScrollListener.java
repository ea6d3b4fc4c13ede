package com.alvinor.privato.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls loadMoreItems when the last adapter position comes into view. It fires once per item
 * count, so an end that has nothing more to load is not asked again until the list changes.
 */
public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;
    private int lastRequestedCount = -1;

    public PaginationScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int totalItemCount = layoutManager.getItemCount();
        if (totalItemCount == 0 || totalItemCount == lastRequestedCount) {
            return;
        }
        if (layoutManager.findLastVisibleItemPosition() == totalItemCount - 1) {
            lastRequestedCount = totalItemCount;
            loadMoreItems();
        }
    }

    protected abstract void loadMoreItems();
}
