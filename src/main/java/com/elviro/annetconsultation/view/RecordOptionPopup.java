/*
 * Builds a full-width options menu for a record from the popup_window_record_option layout. The
 * caller's single click listener receives taps on the discuss, start-consultation, edit and delete
 * entries. The cancel entry and any tap that lifts above the option block close the popup. The
 * popup is focusable, animated with PopupAnimation and backed by a translucent dark color.
 */
package com.elviro.annetconsultation.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elviro.annetconsultation.wyyl.R;

public class RecordOptionPopup extends PopupWindow {

    private View contentView;
    private TextView discussView;
    private TextView startConsultationView;
    private TextView editView;
    private TextView deleteView;
    private TextView cancelView;

    /**
     * The four action entries share one listener, so the caller distinguishes them by view id and
     * must dismiss the popup itself if it should close after an action.
     */
    public RecordOptionPopup(Activity context, View.OnClickListener onClickListener ) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popup_window_record_option, null);

        discussView = (TextView) contentView.findViewById(R.id.tv_record_discuss);
        startConsultationView = (TextView) contentView.findViewById(R.id.tv_record_start_consultation);
        editView = (TextView) contentView.findViewById(R.id.tv_record_edit);
        deleteView = (TextView) contentView.findViewById(R.id.tv_record_delete);
        cancelView = (TextView) contentView.findViewById(R.id.tv_record_cancel);

        // Only the cancel entry closes the popup on its own.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        discussView.setOnClickListener(onClickListener);
        startConsultationView.setOnClickListener( onClickListener );
        editView.setOnClickListener( onClickListener );
        deleteView.setOnClickListener( onClickListener );

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);

        setBackgroundDrawable(new ColorDrawable(0xb0000000));

        // Entry views handle their own taps first, so this listener receives only touches that
        // fall outside them.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // ll_pop_layout's top and the event's y share contentView coordinates: with a top
                // of 500, lifting the finger at y 300 dismisses, at y 520 it does not.
                int height = contentView.findViewById(R.id.ll_pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes each touch reaching the root, including the down event,
                // so the matching up event arrives here.
                return true;
            }
        });

    }

}
