package com.elviro.annetconsultation.activity.drugdetail;

import com.elviro.annetconsultation.fragment.dialogfragment.StringSimpleListDialogFragment;
import com.elviro.annetconsultation.mvp.BaseView;

/** The order form: the list dialogs report their picks to it. */
public interface DrugDetailView extends BaseView, StringSimpleListDialogFragment.ItemChooseListener {
}
