/*
 * Keeps an empty view's visibility in step with the adapter. setAdapter moves the data observer to
 * the new adapter. The observer and setEmptyView both call updateEmptyView, which shows the empty
 * view when there are no items.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/** A RecyclerView that shows an empty view while its adapter holds no items. */
public class RecycleEmptyView extends RecyclerView {
    private View emptyView;
    private boolean hideWhenEmpty;

    /**
     * Only change, insert and remove notices are handled; item changes and moves leave the count
     * as it was.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public RecycleEmptyView(Context context) {
        super(context);
    }

    public RecycleEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The view shown when the list is empty; with hideWhenEmpty the list itself is hidden meanwhile. */
    public void setEmptyView(View emptyView, boolean hideWhenEmpty) {
        this.emptyView = emptyView;
        this.hideWhenEmpty = hideWhenEmpty;
        updateEmptyView();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            // The observer is taken off the old adapter, so that adapter's later changes no longer
            // toggle this view.
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        // A missing adapter counts as empty.
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        // Without hideWhenEmpty the list's own visibility is left as it is.
        if (hideWhenEmpty) {
            setVisibility(empty ? GONE : VISIBLE);
        }
    }
}
