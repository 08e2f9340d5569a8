/*
 * Shows a list of strings in a dialog and reports the tapped item, with its position and the
 * caller's request code, to the hosting activity. A caller creates it with newInstance and passes
 * the title, items, selected position and request code to configure. setupViews then copies these
 * fields into the base list through bindArguments. onSaveInstanceState and onCreate carry the same
 * four values across recreation, so they are bound again.
 */
package com.elviro.annetconsultation.fragment.dialogfragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import java.util.ArrayList;

public class StringSimpleListDialogFragment extends BaseSimpleListDialogFragment<String> {

    /**
     * Starts at 1 and keeps that value only if neither configure nor a restored state replaces it.
     */
    private int selectedPosition = 1;
    private String title = "";
    /**
     * Passed back unchanged in onItemChosen so that one activity can tell several dialogs apart;
     * it stays -1 until configure sets it.
     */
    private int requestCode = -1;

    private ArrayList<String> items;

    /**
     * 创建实例
     *
     * @return 新的实例
     */
    public static StringSimpleListDialogFragment newInstance() {
        return new StringSimpleListDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // a dialog recreated by the system (rotation, process restore) gets back what configure gave it
        if (savedInstanceState != null) {
            configure(savedInstanceState.getString("title"), savedInstanceState.getStringArrayList("items"),
                    savedInstanceState.getInt("selectedPosition"), savedInstanceState.getInt("requestCode"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putStringArrayList("items", items);
        outState.putInt("selectedPosition", selectedPosition);
        outState.putInt("requestCode", requestCode);
    }

    @Override
    protected void setupViews() {
        // Taps outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        bindArguments();
    }

    public void configure(String title, ArrayList<String> items, int selectedPosition, int requestCode) {
        this.title = title;
        this.items = items;
        this.selectedPosition = selectedPosition;
        this.requestCode = requestCode;
    }

    private void bindArguments() {
        setTitle(title);
        setSelectedPosition(selectedPosition);
        setItems(items);
    }

    @Override
    protected void bindItem(TextView itemTextV, String itemEntity) {
        if (itemTextV != null) {
            // A null entry is shown as an empty row.
            itemTextV.setText(itemEntity == null ? "" : itemEntity);
        }
    }

    @Override
    protected void onItemClick(int position, String itemEntity) {
        FragmentActivity activity = getActivity();
        // If the activity does not implement ItemChooseListener, the tap is ignored and the dialog
        // stays open; the dialog is dismissed only after the listener has been told.
        if (activity != null && activity instanceof ItemChooseListener) {
            ((ItemChooseListener) activity).onItemChosen(position, itemEntity, requestCode);
            dismiss();
        }

    }

    public interface ItemChooseListener {
        void onItemChosen(int position, String item, int requestCode);
    }
}
