/*
 * Builds a bottom-sheet style menu for a friend entry from the popup_window_friend_option layout,
 * filling the screen width and sized to its content. The caller's click listener is attached to
 * the delete-friend and modify-remark buttons, while the cancel button and taps above the option
 * block close the popup. The delete-group view and the delete-friend button are exposed through
 * getters so the caller can change them before showing the popup.
 */
package com.elviro.annetconsultation.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.elviro.annetconsultation.wyyl.R;

public class FriendOptionPopup extends PopupWindow {

    private View popupView;
    private Button deleteFriendButton;
    private Button modifyRemarkButton;
    private Button cancelButton;

    //删除分组
    private View deleteGroupView;

    /**
     * The same listener serves both action buttons, so the caller must tell them apart by view id;
     * those clicks do not dismiss the popup here.
     */
    public FriendOptionPopup(final Activity context, View.OnClickListener onClickListener ) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.popup_window_friend_option, null);

        deleteFriendButton = (Button) popupView.findViewById(R.id.btn_delete_friend);
        modifyRemarkButton = (Button) popupView.findViewById(R.id.btn_modify_friend_remark);
        // No listener is attached to this view here; the caller reaches it through
        // getDeleteGroupView.
        deleteGroupView = popupView.findViewById(R.id.v_delete_group);
        cancelButton = (Button) popupView.findViewById(R.id.btn_cancel);

        cancelButton.setOnClickListener((view) -> {
            dismiss();
        });

        this.deleteFriendButton.setOnClickListener(onClickListener);
        this.modifyRemarkButton.setOnClickListener(onClickListener);

        setContentView(popupView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);

        setBackgroundDrawable(new ColorDrawable(0xb0000000));

        // Child buttons receive their touches first, so this listener only sees touches outside
        // them and consumes every one of them by returning true.
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // ll_pop_layout's top and the event's y are both in popupView coordinates, so a
                // finger lifted above the option block dismisses: with a top of 600, a lift at y
                // 450 closes the popup, one at y 700 does not.
                int height = popupView.findViewById(R.id.ll_pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    public View getDeleteGroupView() {
        return deleteGroupView;
    }

    public Button getDeleteFriendButton() {
        return deleteFriendButton;
    }
}
