package com.alvinor.privato.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls loadMoreItems when the last adapter position comes into view. It fires once each time
 * that item appears, not on every scroll while it stays in view, and never for an empty list.
 */
public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;
    private boolean lastItemVisible;

    public PaginationScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int totalItemCount = layoutManager.getItemCount();
        boolean visible = totalItemCount > 0 && layoutManager.findLastVisibleItemPosition() == totalItemCount - 1;
        boolean cameIntoView = visible && !lastItemVisible;
        lastItemVisible = visible;
        if (cameIntoView) {
            loadMoreItems();
        }
    }

    protected abstract void loadMoreItems();
}
