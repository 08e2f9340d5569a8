/*
 * Declares the view side of the check-request screen. The view receives inspection items from the
 * presenter and, through ItemChooseListener, also receives the choices made in the shared list
 * dialog.
 */
package com.elviro.annetconsultation.activity.applycheck;

import com.elviro.annetconsultation.bean.InspectionItem;
import com.elviro.annetconsultation.fragment.dialogfragment.StringSimpleListDialogFragment;
import com.elviro.annetconsultation.mvp.BaseView;

import java.util.ArrayList;

public class ApplyCheckContract {
    interface ApplyCheckView extends BaseView, StringSimpleListDialogFragment.ItemChooseListener {

        /**
         * 展示检验项目
         * @param items 检验项目
         */
        void showInspectionItems(ArrayList<InspectionItem> items);
    }
}
