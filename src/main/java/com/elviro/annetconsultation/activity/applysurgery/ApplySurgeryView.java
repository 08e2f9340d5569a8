package com.elviro.annetconsultation.activity.applysurgery;

import com.elviro.annetconsultation.fragment.dialogfragment.SimpleEditListDialogFragment;
import com.elviro.annetconsultation.fragment.dialogfragment.StringSimpleListDialogFragment;
import com.elviro.annetconsultation.mvp.BaseView;

/** The surgery request form: the list dialog and the three-row lists report to it. */
public interface ApplySurgeryView extends BaseView, StringSimpleListDialogFragment.ItemChooseListener,
        SimpleEditListDialogFragment.EditListListener {
}
