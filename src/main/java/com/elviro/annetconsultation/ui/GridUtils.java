package com.elviro.annetconsultation.ui;

import android.widget.ListView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

public class GridUtils {

    /**
     * Makes the grid tall enough for all rows of {@code count} items, so it shows them all inside a scrolling parent.
     * Until the adapter holds an item to measure, a cell is as tall as a column is wide.
     */
    public static void setGridViewHeight(GridView grid, int count) {
        ListAdapter adapter = grid.getAdapter();
        // Measured at its width (the screen's until it is laid out), the grid takes its given columns and their width.
        int width = grid.getWidth() > 0 ? grid.getWidth() : grid.getResources().getDisplayMetrics().widthPixels;
        grid.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        int cellHeight = grid.getColumnWidth();
        if (adapter != null && adapter.getCount() > 0) {
            View item = adapter.getView(0, null, grid);
            item.measure(View.MeasureSpec.makeMeasureSpec(grid.getColumnWidth(), View.MeasureSpec.EXACTLY),
                    ViewGroup.getChildMeasureSpec(View.MeasureSpec.UNSPECIFIED, 0, item.getLayoutParams().height));
            cellHeight = item.getMeasuredHeight();
        }
        int columns = Math.max(1, grid.getNumColumns());
        int rows = (count + columns - 1) / columns;
        ViewGroup.LayoutParams params = grid.getLayoutParams();
        params.height = rows * cellHeight + Math.max(0, rows - 1) * grid.getVerticalSpacing()
                + grid.getPaddingTop() + grid.getPaddingBottom();
        grid.setLayoutParams(params);
    }

    /** Makes the list tall enough for all its rows, so it shows them all inside a scrolling parent. */
    public static void setListViewHeight(ListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, list);
            item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = list.getLayoutParams();
        params.height = height + list.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        list.setLayoutParams(params);
    }
}
