package com.elviro.annetconsultation.view.ai;

/** One AI mark: the series it belongs to and its flag (an image number or slice index). */
public class SeriesFlag {
    private int seriesNo;
    private String flag;

    public SeriesFlag(int seriesNo, String flag) {
        this.seriesNo = seriesNo;
        this.flag = flag;
    }

    public int getSeriesNo() {
        return seriesNo;
    }

    public String getFlag() {
        return flag;
    }
}
