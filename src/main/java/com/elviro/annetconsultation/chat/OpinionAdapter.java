/*
 * Binds one ConsultationMember per row through LayoutListAdapter, which inflates or reuses the row
 * and then calls this bind instead of showing toString text. A row shows the name and
 * organisation, the opinion text, and the doctor advices one per line. It also shows an attachment
 * summary filled with the voice and image counts, plus 1 or 0 for whether a video and a
 * handwritten attachment exist.
 */
package com.elviro.annetconsultation.chat;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.AdviceBean;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.wyyl.R;

import java.util.List;

/** The opinions given so far: who gave each, the text, the advices and what is attached. */
public class OpinionAdapter extends LayoutListAdapter<ConsultationMember> {

    public OpinionAdapter(Context context, List<ConsultationMember> members, int layout) {
        super(context, members, layout);
    }

    @Override
    protected void bind(View view, ConsultationMember member, int position) {
        ((TextView) view.findViewById(R.id.tv_opinion_name)).setText(member.getName() + "  " + member.getOrgName());
        ((TextView) view.findViewById(R.id.tv_opinion_content)).setText(member.getConsultationOpinion());
        // Puts a newline only between entries: advices "A" and "B" give "A\nB", and no advices
        // leave the text empty.
        StringBuilder advices = new StringBuilder();
        for (AdviceBean advice : member.getDoctorAdvice()) {
            advices.append(advices.length() == 0 ? "" : "\n").append(advice.getAdviceContent());
        }
        TextView adviceText = view.findViewById(R.id.tv_opinion_advice);
        adviceText.setText(advices);
        // An empty advice text hides its view (GONE) so it takes no space; visibility is set on
        // every bind because the row may be recycled from a member that had advices.
        adviceText.setVisibility(advices.length() == 0 ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.tv_opinion_attachment)).setText(context.getString(R.string.opinion_attachment_count,
                member.getVoiceAttachments().size(), member.getImageAttachments().size(),
                member.getVideoAttachment() != null ? 1 : 0, member.getHandWrittenAttachment() != null ? 1 : 0));
    }
}
