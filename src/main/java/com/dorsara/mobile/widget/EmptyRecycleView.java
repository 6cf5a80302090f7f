/*
 * One observer follows whichever adapter is current. Emptiness is rechecked when the adapter is
 * swapped, when setEmptyView is called, and on change, insert and remove notifications.
 */
package com.dorsara.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that shows the given empty view instead of itself while its adapter has no items.
 */
public class EmptyRecycleView extends RecyclerView {
    private View emptyView;

    /**
     * Only count-changing notifications are handled; range updates and moves keep the item count,
     * so no recheck follows them.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public EmptyRecycleView(Context context) {
        super(context);
    }

    public EmptyRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // The old adapter is detached first, so its later notifications cannot toggle visibility
        // for data no longer shown.
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        checkIfEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }

    private void checkIfEmpty() {
        // Without both an empty view and an adapter, nothing changes and both views keep whatever
        // visibility they had.
        if (emptyView == null || getAdapter() == null) {
            return;
        }
        boolean empty = getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        // Both views flip together: with 0 items the list is GONE and the empty view VISIBLE, and
        // one insert reverses that.
        setVisibility(empty ? GONE : VISIBLE);
    }
}
