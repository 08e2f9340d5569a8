package com.elviro.annetconsultation.activity.searchprescriptiontype;

import com.elviro.annetconsultation.bean.dictionary.DrugState;
import com.elviro.annetconsultation.bean.dictionary.NonDrugInfo;
import com.elviro.annetconsultation.core.CdsXmlService;
import com.elviro.annetconsultation.xml.ToastUtil;
import com.elviro.annetconsultation.xml.XmlUtil;
import com.elviro.annetconsultation.mvp.BasePresenter;

import java.util.List;

/**
 * Runs keyword queries and passes the parsed lists to the view. If the view is null when the
 * response arrives, the results are dropped.
 */
public class PrescriptionTypePresenter extends BasePresenter<PrescriptionTypeContract.PrescriptionTypeView> {

    /**
     * The activity passes the typed keyword as code.
     */
    public void loadDrugs(String code) {
        CdsXmlService.queryDrugStock(code, (b, response) -> {
            // On failure only a toast is shown, so the view keeps its previous results.
            if (b) {
                List<DrugState> dtoes = XmlUtil.parseDrugStates(response);
                if (view != null) {
                    view.onDrugStatesLoaded(dtoes);
                }
            } else {
                ToastUtil.show("加载药品失败");
            }
        });
    }

    public void loadNonDrugs(String code) {
        CdsXmlService.queryFinDrugInfo(code, (b, response) -> {
            if (b) {
                List<NonDrugInfo> dtoes = XmlUtil.parseNonDrugInfos(response);
                if (view != null) {
                    view.onNonDrugInfosLoaded(dtoes);
                }
            } else {
                ToastUtil.show("加载药品失败");
            }
        });


    }
}
