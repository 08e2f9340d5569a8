package com.elviro.annetconsultation.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A plain list in the given item layout: each item shows as its text (toString) in the layout's
 * TextView (the layout itself, or its first child TextView). Subclasses fill the row their own way in
 * {@link #bind}.
 */
public class LayoutListAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected List<T> items;
    private final int layout;

    public LayoutListAdapter(Context context, List<T> items, int layout) {
        this.context = context;
        this.items = items;
        this.layout = layout;
    }

    public void setData(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
        bind(view, items.get(position), position);
        return view;
    }

    /** Shows the item at the given place in its row. */
    protected void bind(View view, T item, int position) {
        TextView text = firstText(view);
        if (text != null) {
            text.setText(String.valueOf(item));
        }
    }

    private static TextView firstText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = firstText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
