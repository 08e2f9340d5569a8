package com.elviro.annetconsultation.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.AdviceBean;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.wyyl.R;

import java.util.List;

/** The opinions given so far: who gave each, the text, the advices and what is attached. */
public class OpinionAdapter extends BaseAdapter {
    private final Context context;
    private final List<ConsultationMember> members;
    private final int layout;

    public OpinionAdapter(Context context, List<ConsultationMember> members, int layout) {
        this.context = context;
        this.members = members;
        this.layout = layout;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public ConsultationMember getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
        ConsultationMember member = members.get(position);
        ((TextView) view.findViewById(R.id.tv_opinion_name)).setText(member.getName() + "  " + member.getOrgName());
        ((TextView) view.findViewById(R.id.tv_opinion_content)).setText(member.getConsultationOpinion());
        StringBuilder advices = new StringBuilder();
        for (AdviceBean advice : member.getDoctorAdvice()) {
            advices.append(advices.length() == 0 ? "" : "\n").append(advice.getAdviceContent());
        }
        TextView adviceText = view.findViewById(R.id.tv_opinion_advice);
        adviceText.setText(advices);
        adviceText.setVisibility(advices.length() == 0 ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.tv_opinion_attachment)).setText(context.getString(R.string.opinion_attachment_count,
                member.getVoiceAttachments().size(), member.getImageAttachments().size(),
                member.getVideoAttachment() != null ? 1 : 0, member.getHandWrittenAttachment() != null ? 1 : 0));
        return view;
    }
}
