package com.elviro.annetconsultation.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.AdviceBean;
import com.elviro.annetconsultation.wyyl.R;

import java.util.List;

/** The doctor's advices, one a row, numbered. */
public class AdviceAdapter extends BaseAdapter {
    private final Context context;
    private final List<AdviceBean> advices;
    private final int layout;

    public AdviceAdapter(Context context, List<AdviceBean> advices, int layout) {
        this.context = context;
        this.advices = advices;
        this.layout = layout;
    }

    @Override
    public int getCount() {
        return advices.size();
    }

    @Override
    public AdviceBean getItem(int position) {
        return advices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
        ((TextView) view.findViewById(R.id.tv_advice_content)).setText((position + 1) + ". " + advices.get(position).getAdviceContent());
        return view;
    }
}
