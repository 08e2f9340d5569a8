/*
 * Holds one advice text given with a consultation opinion. The text is fixed at construction
 * because it has no setter; the owner and the consultation id are set afterwards.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * 会诊医嘱: one advice a member gives with the opinion.
 */
public class AdviceBean implements Serializable {
    private String adviceContent;
    private String adviceOwner;
    private String consultationId;

    public AdviceBean(String adviceContent) {
        this.adviceContent = adviceContent;
    }

    public String getAdviceContent() {
        return adviceContent;
    }

    public String getAdviceOwner() {
        return adviceOwner;
    }

    public void setAdviceOwner(String adviceOwner) {
        this.adviceOwner = adviceOwner;
    }

    public String getConsultationId() {
        return consultationId;
    }

    public void setConsultationId(String consultationId) {
        this.consultationId = consultationId;
    }
}
