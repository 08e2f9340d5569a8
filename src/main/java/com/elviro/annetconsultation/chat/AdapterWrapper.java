package com.elviro.annetconsultation.chat;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Lets the patient list swap between its card and label adapters behind one adapter type: every call
 * is handed to the wrapped adapter.
 */
public class AdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter inner;

    public AdapterWrapper(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> inner) {
        this.inner = inner;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        inner.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return inner.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount();
    }
}
