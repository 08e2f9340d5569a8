package com.elviro.annetconsultation.view;

import android.content.Context;

import com.bigkoo.pickerview.TimePickerView;

/** The app's date-and-time picker. */
public class DateTimePicker extends TimePickerView {
    public DateTimePicker(Context context) {
        super(context, Type.ALL);
    }
}
