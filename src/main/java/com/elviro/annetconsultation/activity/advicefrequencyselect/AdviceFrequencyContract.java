/*
 * Declares the frequency screen's view: it either receives a loaded frequency list or is told to
 * show defaults. Being package-private, it is visible only within its package.
 */
package com.elviro.annetconsultation.activity.advicefrequencyselect;

import com.elviro.annetconsultation.bean.AdviceFrequencyBean;
import com.elviro.annetconsultation.mvp.BaseView;

import java.util.List;

public class AdviceFrequencyContract {
    interface AdviceFrequencyView extends BaseView {
        void showFrequencies(List<AdviceFrequencyBean> frequencies);

        void showDefaultFrequencies();
    }
}
