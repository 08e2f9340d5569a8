/*
 * Declares the view side of the prescription-item search. The presenter delivers parsed drug-stock
 * or non-drug results through the two callbacks, and the same view also receives picks from a
 * simple list dialog.
 */
package com.elviro.annetconsultation.activity.searchprescriptiontype;

import com.elviro.annetconsultation.bean.dictionary.DrugState;
import com.elviro.annetconsultation.bean.dictionary.NonDrugInfo;
import com.elviro.annetconsultation.fragment.dialogfragment.StringSimpleListDialogFragment;
import com.elviro.annetconsultation.mvp.BaseView;

import java.util.List;

public class PrescriptionTypeContract {
    interface PrescriptionTypeView extends StringSimpleListDialogFragment.ItemChooseListener,BaseView{
        void onDrugStatesLoaded(List<DrugState> states);
        void onNonDrugInfosLoaded(List<NonDrugInfo> infos);
    }
}
