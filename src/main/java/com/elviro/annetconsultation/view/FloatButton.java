package com.elviro.annetconsultation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The floating call button of a consultation chat; it gives way to the keyboard while that is up. */
public class FloatButton extends ImageView {

    public FloatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** While the keyboard is shown the button stays where it is but is faded and can't be pressed. */
    public void setKeyboardShown(boolean shown) {
        setAlpha(shown ? 0.3f : 1f);
        setEnabled(!shown);
    }
}
