package com.elviro.annetconsultation.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.CustomRecordTopBean;
import com.elviro.annetconsultation.wyyl.R;

import java.util.List;

/** The top tabs of a record (details, then the attachment groups), one of them selected. */
public class TopTabAdapter extends BaseAdapter {
    private final Context context;
    private final List<CustomRecordTopBean> items;
    private final int layout;
    private int selectedPosition;

    public TopTabAdapter(Context context, List<CustomRecordTopBean> items, int layout) {
        this.context = context;
        this.items = items;
        this.layout = layout;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
        TextView name = view.findViewById(R.id.tv_top_tab);
        name.setText(items.get(position).getGroupName());
        view.setSelected(position == selectedPosition);
        return view;
    }
}
