package com.elviro.annetconsultation.view.tagview;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** Makes one view per item of a list for a {@link TagFlowLayout}. */
public abstract class TagAdapter<T> {
    private final List<T> data;
    private TagFlowLayout layout;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    protected abstract View getView(ViewGroup parent, int position, T t);

    void attach(TagFlowLayout layout) {
        this.layout = layout;
    }

    /** Redraws the layout showing this adapter from the list as it is now. */
    public void notifyDataChanged() {
        if (layout != null) {
            layout.reload();
        }
    }
}
