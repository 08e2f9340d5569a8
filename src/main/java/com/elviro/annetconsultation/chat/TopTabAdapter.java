/*
 * Shows a record's tabs through LayoutListAdapter with each tab's group name, and marks one tab by
 * setting the row's selected state for the layout's state drawables. The selection starts at 0,
 * the first tab, and changes only through setSelectedPosition, which redraws every row.
 */
package com.elviro.annetconsultation.chat;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.CustomRecordTopBean;
import com.elviro.annetconsultation.wyyl.R;

import java.util.List;

/** The top tabs of a record (details, then the attachment groups), one of them selected. */
public class TopTabAdapter extends LayoutListAdapter<CustomRecordTopBean> {
    private int selectedPosition;

    public TopTabAdapter(Context context, List<CustomRecordTopBean> items, int layout) {
        super(context, items, layout);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    protected void bind(View view, CustomRecordTopBean tab, int position) {
        TextView name = view.findViewById(R.id.tv_top_tab);
        name.setText(tab.getGroupName());
        // Set to true or false on every row, because recycled rows keep their old selected state.
        view.setSelected(position == selectedPosition);
    }
}
