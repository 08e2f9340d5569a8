// Stand-in for the wheel time-picker library: picks a date and then a time with the platform's
// DatePickerDialog and TimePickerDialog, and hands the chosen moment to its listener.
package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    /** What the picker asks for; both forms ask for a date and then a time of day. */
    public enum Type {
        ALL, MONTH_DAY_HOUR_MIN
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context context;
    private final Calendar time = Calendar.getInstance();
    private int startYear;
    private int endYear;
    private String title;
    private boolean cancelable = true;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) {
        this.context = context;
    }

    /** Limits the dates offered to the years from startYear to endYear; 0 leaves an end open. */
    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    public void setTime(Date date) {
        time.setTime(date == null ? new Date() : date);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        DatePickerDialog dateDialog = new DatePickerDialog(context, (view, year, month, day) -> {
            time.set(year, month, day);
            showTimeDialog();
        }, time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
        Calendar bound = Calendar.getInstance();
        if (startYear > 0) {
            bound.clear();
            bound.set(startYear, Calendar.JANUARY, 1);
            dateDialog.getDatePicker().setMinDate(bound.getTimeInMillis());
        }
        if (endYear > 0) {
            bound.clear();
            bound.set(endYear, Calendar.DECEMBER, 31, 23, 59, 59);
            dateDialog.getDatePicker().setMaxDate(bound.getTimeInMillis());
        }
        dateDialog.setTitle(title);
        dateDialog.setCancelable(cancelable);
        dateDialog.show();
    }

    private void showTimeDialog() {
        TimePickerDialog timeDialog = new TimePickerDialog(context, (view, hour, minute) -> {
            time.set(Calendar.HOUR_OF_DAY, hour);
            time.set(Calendar.MINUTE, minute);
            time.set(Calendar.SECOND, 0);
            time.set(Calendar.MILLISECOND, 0);
            if (listener != null) listener.onTimeSelect(time.getTime());
        }, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), true);
        timeDialog.setTitle(title);
        timeDialog.setCancelable(cancelable);
        timeDialog.show();
    }
}
