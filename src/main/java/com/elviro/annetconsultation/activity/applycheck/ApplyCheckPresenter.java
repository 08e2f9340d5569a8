/*
 * Sends one named query through CdsXmlService and turns each parsed code/name pair into an
 * InspectionItem. It then hands the list to the attached view, if one is still attached.
 */
package com.elviro.annetconsultation.activity.applycheck;

import com.elviro.annetconsultation.bean.InspectionItem;
import com.elviro.annetconsultation.bean.dictionary.CodeName;
import com.elviro.annetconsultation.core.CdsXmlService;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.xml.ToastUtil;
import com.elviro.annetconsultation.xml.XmlUtil;

import java.util.ArrayList;

/** Loads the items a check can be booked for and hands them to the form. */
public class ApplyCheckPresenter extends BasePresenter<ApplyCheckContract.ApplyCheckView> {

    public void loadInspectionItems() {
        CdsXmlService.sendQuery("PROC_VANNET_FIN_OPR_MEDTECHARRANGE", (ok, xml) -> {
            // On failure the user gets a toast and the view is not called, so whatever it showed
            // before stays.
            if (!ok) {
                ToastUtil.show("获取检验项目失败");
                return;
            }
            ArrayList<InspectionItem> items = new ArrayList<>();
            for (CodeName cn : XmlUtil.parseCodeNames(xml)) {
                // Items keep the parse order, so the form lists them in the order the query
                // returned them.
                items.add(new InspectionItem(cn.getCode(), cn.getName()));
            }
            // The view may have detached before the async reply arrives, and this check skips
            // delivery in that case.
            if (view != null) {
                view.showInspectionItems(items);
            }
        });
    }
}
