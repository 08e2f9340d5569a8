package com.elviro.annetconsultation.core;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.data.AppDataManager;

/**
 * Whether the user may open records of an organisation: only of the hospital the user works in
 * (the selected one) and holds a data account at.
 */
public class OrgPermissionChecker {

    public static boolean hasPermission(String orgCode) {
        NewHospitalBean hospital = AppDataManager.getInstance().getHospitalCache().getSelectedHospital();
        return hospital != null && orgCode != null && orgCode.equals(hospital.getOrgCode())
                && hospital.getUserDataAccount() != null;
    }
}
