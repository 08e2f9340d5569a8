/*
 * Base for dialogs that show a title over a ListView of items. The fragment owns the item list and
 * a single inner adapter. Subclasses fill rows through bindItem and receive taps through
 * onItemClick. They set the title, items and selection from setupViews, which onCreateView calls
 * only after the title view and list are wired up. Every change to items or selection calls
 * notifyDataSetChanged, so the list redraws.
 */
package com.elviro.annetconsultation.fragment.dialogfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.wyyl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog with a title and a list of items; the selected row is highlighted and a tap on a row
 * reaches {@link #onItemClick(int, Object)}.
 */
public abstract class BaseSimpleListDialogFragment<T> extends DialogFragment {

    private TextView titleView;
    private final List<T> items = new ArrayList<>();
    /**
     * -1 marks no selected row, so no row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;
    private final BaseAdapter adapter = new BaseAdapter() {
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
            // Reuses the recycled row when the list offers one, so only new rows are inflated.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_simple_list_dialog, parent, false);
            TextView text = (TextView) row.findViewById(R.id.tv_item_simple_list);
            bindItem(text, getItem(position));
            // Set on every bind, since a recycled row may still carry the selected state of the
            // row it showed before.
            text.setSelected(position == selectedPosition);
            return row;
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_simple_list, container, false);
        titleView = (TextView) view.findViewById(R.id.tv_simple_list_title);
        ListView listView = (ListView) view.findViewById(R.id.lv_simple_list);
        listView.setAdapter(adapter);
        // The tapped position indexes the same items list the adapter reads, so the item handed on
        // is the one shown in that row.
        listView.setOnItemClickListener((parent, row, position, id) -> onItemClick(position, items.get(position)));
        setupViews();
        return view;
    }

    protected abstract void setupViews();

    protected abstract void bindItem(TextView itemTextV, T itemEntity);

    protected abstract void onItemClick(int position, T itemEntity);

    protected void setCanceledOnTouchOutside(boolean cancel) {
        // Does nothing while no dialog exists yet.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(cancel);
        }
    }

    protected void setTitle(String title) {
        // Needs onCreateView to have run first; before that titleView is null.
        titleView.setText(title);
    }

    protected void setSelectedPosition(int position) {
        selectedPosition = position;
        adapter.notifyDataSetChanged();
    }

    protected void setItems(List<T> newItems) {
        // Copies into the fragment's own list, so later changes to the caller's list are not seen;
        // null just empties it.
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        adapter.notifyDataSetChanged();
    }
}
