/*
 * Runs the two keyword searches, drug stock and non-drug items, through CdsXmlService. It parses
 * the XML reply with XmlUtil and hands the list to the attached view.
 */
package com.elviro.annetconsultation.activity.searchprescriptiontype;

import com.elviro.annetconsultation.bean.dictionary.DrugState;
import com.elviro.annetconsultation.bean.dictionary.NonDrugInfo;
import com.elviro.annetconsultation.core.CdsXmlService;
import com.elviro.annetconsultation.xml.ToastUtil;
import com.elviro.annetconsultation.xml.XmlUtil;
import com.elviro.annetconsultation.mvp.BasePresenter;

import java.util.List;

public class PrescriptionTypePresenter extends BasePresenter<PrescriptionTypeContract.PrescriptionTypeView> {

    /**
     * The activity passes the typed keyword.
     */
    public void loadDrugs(String keyword) {
        // Runs asynchronously. If the view has detached by the time the reply arrives, the parsed
        // list is dropped.
        CdsXmlService.queryDrugStock(keyword, (ok, response) -> {
            if (ok) {
                List<DrugState> states = XmlUtil.parseDrugStates(response);
                if (view != null) {
                    view.onDrugStatesLoaded(states);
                }
            } else {
                // Failure only shows a toast; the view is not called, so its current list stays as
                // it was.
                ToastUtil.show("加载药品失败");
            }
        });
    }

    public void loadNonDrugs(String keyword) {
        // Mirrors loadDrugs, and on failure shows the same toast text.
        CdsXmlService.queryFinDrugInfo(keyword, (ok, response) -> {
            if (ok) {
                List<NonDrugInfo> infos = XmlUtil.parseNonDrugInfos(response);
                if (view != null) {
                    view.onNonDrugInfosLoaded(infos);
                }
            } else {
                ToastUtil.show("加载药品失败");
            }
        });


    }
}
