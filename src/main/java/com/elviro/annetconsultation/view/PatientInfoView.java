/*
 * Inflates its own layout into itself, then fills a name line and a detail line from a
 * consultation.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.StringUtil;

/** The patient of a consultation: name, age, bed and department. */
public class PatientInfoView extends LinearLayout {
    private final TextView nameText;
    private final TextView detailText;

    public PatientInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot true puts the layout's views inside this LinearLayout, so findViewById
        // below finds them.
        LayoutInflater.from(context).inflate(R.layout.view_patient_info, this, true);
        nameText = findViewById(R.id.tv_patient_info_name);
        detailText = findViewById(R.id.tv_patient_info_detail);
    }

    public void setPatientInfo(Consultation consultation) {
        nameText.setText(consultation.getPatientName());
        StringBuilder detail = new StringBuilder();
        for (String part : new String[]{consultation.getPatientAge(), consultation.getPatientBedNo(),
                consultation.getDepartmentName()}) {
            // Empty parts are skipped and the rest are joined by two spaces. Age "45", no bed and
            // department "ICU" give "45  ICU"; if all three are empty the line is empty.
            if (!StringUtil.isEmpty(part)) detail.append(detail.length() == 0 ? "" : "  ").append(part);
        }
        detailText.setText(detail);
    }
}
