/*
 * Holds the AI analysis of a DICOM study as a list of entries. Each entry pairs a series number
 * with the numbers of the images marked in that series, kept as strings.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;
import java.util.List;

/** The AI analysis of a DICOM study: per series, the image numbers it marked. */
public class AIDicom implements Serializable {
    private List<MarkList> markList;

    public List<MarkList> getMarkList() {
        return markList;
    }

    public void setMarkList(List<MarkList> markList) {
        this.markList = markList;
    }

    public static class MarkList implements Serializable {
        private int seriesNo;
        private List<String> dcmNoList;

        /**
         * Stores the given list itself, not a copy.
         */
        public MarkList(int seriesNo, List<String> dcmNoList) {
            this.seriesNo = seriesNo;
            this.dcmNoList = dcmNoList;
        }

        public int getSeriesNo() {
            return seriesNo;
        }

        public List<String> getDcmNoList() {
            return dcmNoList;
        }
    }
}
