/*
 * Shows a strip of image thumbnails and marks one of them as selected. Setting the selected
 * position redraws every row so the old and new selection states both change. Each row starts its
 * own image load, showing the placeholder until the loaded drawable arrives.
 */
package com.elviro.annetconsultation.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.elviro.annetconsultation.bean.CustomRecordBottomBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.ui.ViewUtils;
import com.elviro.annetconsultation.wyyl.R;

import java.util.List;

/** The image strip of a record group: one thumbnail per image, one of them selected. */
public class BottomTabAdapter extends LayoutListAdapter<CustomRecordBottomBean> {
    /**
     * This field defaults to 0, so the first thumbnail is selected until setSelectedPosition is
     * called.
     */
    private int selectedPosition;

    public BottomTabAdapter(Context context, List<CustomRecordBottomBean> items, int layout) {
        super(context, items, layout);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds every row, so the previously selected row is cleared and the new one is marked
        // in the same pass.
        notifyDataSetChanged();
    }

    @Override
    protected void bind(View view, CustomRecordBottomBean image, int position) {
        final ImageView thumbnail = view.findViewById(R.id.iv_bottom_tab);
        // Passes the empty-picture resource as the placeholder, and the callback swaps in the
        // loaded drawable once it arrives.
        ViewUtils.loadImage(image.getImageUrl(), thumbnail, R.drawable.annet_global_empty_pic, new ResultCallback() {
            @Override
            public void onSuccess(Object drawable) {
                // The loader hands the result over as an Object, so it is cast to Drawable here.
                thumbnail.setImageDrawable((Drawable) drawable);
            }

            // A failed load does nothing here.
            @Override
            public void onFailure(String message) {
            }
        });
        // Marks only the row whose position equals selectedPosition, so a position outside the
        // list leaves no row selected.
        view.setSelected(position == selectedPosition);
    }
}
