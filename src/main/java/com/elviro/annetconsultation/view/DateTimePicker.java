package com.elviro.annetconsultation.view;

import android.content.Context;

import com.bigkoo.pickerview.TimePickerView;

/** The app's date-and-time picker. */
public class DateTimePicker extends TimePickerView {
    public DateTimePicker(Context context) {
        super(context, Type.ALL);
    }

    public DateTimePicker(Context context, Type type) {
        super(context, type);
    }

    /** The platform pickers that show the choice don't wrap around at the ends of a range. */
    public void setCyclic(boolean cyclic) {
    }

    /** The platform pickers keep their own text size. */
    public void setTextSize(int size) {
    }
}
