/*
 * Feeds a list with MedicalFileBean rows. getView reuses the recycled row or inflates the layout
 * given at construction, then writes the file's title and date into it. Position doubles as the
 * item id. The list is kept as the reference passed in, so later changes to it show only after
 * notifyDataSetChanged.
 */
package com.elviro.annetconsultation.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.MedicalFileBean;
import com.elviro.annetconsultation.wyyl.R;

import java.util.List;

/**
 * Rows of a patient's documents: title and date.
 */
public class MedicalFileAdapter extends BaseAdapter {
    private final Context context;
    private final List<MedicalFileBean> files;
    private final int layoutId;

    public MedicalFileAdapter(Context context, List<MedicalFileBean> files, int layoutId) {
        this.context = context;
        this.files = files;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; both text fields are overwritten below, so nothing
        // from its previous file stays.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The layout passed in must hold both tv_file_title and tv_file_date, because each is
        // looked up and written with no null check.
        MedicalFileBean file = files.get(position);
        ((TextView) view.findViewById(R.id.tv_file_title)).setText(file.getFileTitle());
        ((TextView) view.findViewById(R.id.tv_file_date)).setText(file.getFileDate());
        return view;
    }
}
