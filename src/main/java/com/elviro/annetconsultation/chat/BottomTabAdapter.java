package com.elviro.annetconsultation.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elviro.annetconsultation.bean.CustomRecordBottomBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.ui.ViewUtils;
import com.elviro.annetconsultation.wyyl.R;

import java.util.List;

/** The image strip of a record group: one thumbnail per image, one of them selected. */
public class BottomTabAdapter extends BaseAdapter {
    private final Context context;
    private List<CustomRecordBottomBean> items;
    private final int layout;
    private int selectedPosition;

    public BottomTabAdapter(Context context, List<CustomRecordBottomBean> items, int layout) {
        this.context = context;
        this.items = items;
        this.layout = layout;
    }

    public void setData(List<CustomRecordBottomBean> items) {
        this.items = items;
        notifyDataSetChanged();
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
        final ImageView thumbnail = view.findViewById(R.id.iv_bottom_tab);
        ViewUtils.loadImage(items.get(position).getImageUrl(), thumbnail, R.drawable.annet_global_empty_pic, new ResultCallback() {
            @Override
            public void onSuccess(Object drawable) {
                thumbnail.setImageDrawable((Drawable) drawable);
            }

            @Override
            public void onFailure(String message) {
            }
        });
        view.setSelected(position == selectedPosition);
        return view;
    }
}
