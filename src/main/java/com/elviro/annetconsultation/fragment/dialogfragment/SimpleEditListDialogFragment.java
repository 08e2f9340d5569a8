package com.elviro.annetconsultation.fragment.dialogfragment;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog of a fixed number of rows, each showing its value or, while empty, its hint. A tap on
 * a row asks the activity for a value ({@link EditListListener#onEditRequested}); a value set with
 * {@link #setItem} is shown and all values are reported to the activity.
 */
public class SimpleEditListDialogFragment extends BaseSimpleListDialogFragment<String> {

    public interface EditListListener {
        void onEditValuesChanged(String[] values, int requestTag);

        void onEditRequested(int itemIndex, int requestTag);
    }

    private ArrayList<String> hints = new ArrayList<>();
    private String[] values = new String[0];
    private String title = "";
    private boolean canceledOnTouchOutside;
    private int requestTag = -1;

    public static SimpleEditListDialogFragment newInstance() {
        return new SimpleEditListDialogFragment();
    }

    public void setData(ArrayList<String> hints, String[] values, String title, boolean canceledOnTouchOutside, int requestTag) {
        this.hints = hints;
        this.values = values;
        this.title = title;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        this.requestTag = requestTag;
    }

    /** Sets the value of one row and reports all rows to the activity. */
    public void setItem(String value, int index) {
        if (index < 0 || index >= values.length) {
            return;
        }
        values[index] = value;
        setItems(rows());
        FragmentActivity activity = getActivity();
        if (activity instanceof EditListListener) {
            ((EditListListener) activity).onEditValuesChanged(values.clone(), requestTag);
        }
    }

    @Override
    protected void setupViews() {
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        setTitle(title);
        setItems(rows());
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            boolean empty = values[i] == null || values[i].isEmpty();
            rows.add(!empty ? values[i] : i < hints.size() ? hints.get(i) : "");
        }
        return rows;
    }

    @Override
    protected void bindItem(TextView itemTextV, String itemEntity) {
        itemTextV.setText(itemEntity);
    }

    @Override
    protected void onItemClick(int position, String itemEntity) {
        FragmentActivity activity = getActivity();
        if (activity instanceof EditListListener) {
            ((EditListListener) activity).onEditRequested(position, requestTag);
        }
    }
}
