/*
 * Shows a list of advices, one per row, writing each advice's content after its 1-based number.
 */
package com.elviro.annetconsultation.chat;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.AdviceBean;
import com.elviro.annetconsultation.wyyl.R;

import java.util.List;

/** The doctor's advices, one a row, numbered. */
public class AdviceAdapter extends LayoutListAdapter<AdviceBean> {

    public AdviceAdapter(Context context, List<AdviceBean> advices, int layout) {
        super(context, advices, layout);
    }

    /**
     * position is 0-based, so the first advice shows as "1. " followed by its content and the
     * third as "3. ".
     */
    @Override
    protected void bind(View view, AdviceBean advice, int position) {
        ((TextView) view.findViewById(R.id.tv_advice_content)).setText((position + 1) + ". " + advice.getAdviceContent());
    }
}
