/*
 * Holds the current user's and the selected hospital's details in static fields, filled lazily.
 * Each getter treats an empty field as "not loaded" and calls a loader. Hospital fields are all
 * refilled together from the selected hospital bean, and user fields from the stored user info for
 * getUserId(). Because emptiness is the only marker, a value that really is empty is looked up
 * again on every call. reset clears only the hospital fields, so they reload on next access, while
 * clearSession also clears the user fields. Only loadHospitalInfo is synchronized; the fields
 * themselves are plain statics.
 */
package com.elviro.annetconsultation.core;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.UserBalanceBean;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.data.AppDataManager;
import com.elviro.annetconsultation.data.UserDataManager;
import com.elviro.annetconsultation.xml.LogUtil;
import com.elviro.annetconsultation.xml.StringUtil;
import com.elviro.annetconsultation.wyyl.R;

/**
 * Has only static members, so every caller in the process reads and refills the same cached
 * values.
 */
public class SessionCache {

    /**
     * Filled by setUserId or loaded from the stored balance record; the other user loaders look up
     * user info by this ID.
     */
    private static String userId = "";
    private static String userName = "";

    private static String userOrgName = "";
    private static String userDeptName = "";
    private static String userPhone = "";

    private static String orgCode = "";
    private static String orgName = "";
    private static String deptName = "";
    private static String deptCode = "";
    private static String dataAccount = "";
    private static String dataToken = "";
    private static String webServiceAddress = "";
    private static String cdsAddress = "";
    private static String vpnIp = "";
    private static String vpnPort = "";
    private static String vpnUsername = "";
    private static String vpnPassword = "";
    // 是否使用vpn来访问cds接口查询
    private static boolean isVpn = false;
    /**
     * Starts at 1 and goes back to 1 on reset, so callers see 1 until a selected hospital supplies
     * its own version.
     */
    private static double cdsVersion = 1;

    /**
     * If the stored balance has no user ID, this stays empty and the next call queries the store
     * again.
     */
    public static String getUserId() {
        if (StringUtil.isEmpty(userId)) {
            loadUserId();
        }
        return userId;
    }

    public static String getUserName() {
        if (StringUtil.isEmpty(userName)) {
            loadUserName();
        }
        return userName;
    }

    public static String getUserOrgName() {
        if (StringUtil.isEmpty(userOrgName)) {
            loadUserOrgInfo();
        }
        return userOrgName;
    }

    public static String getUserDeptName() {
        if (StringUtil.isEmpty(userDeptName)) {
            loadUserOrgInfo();
        }
        return userDeptName;
    }

    public static String getOrgCode() {
        if (StringUtil.isEmpty(orgCode)) {
            loadHospitalInfo();
        }
        return orgCode;
    }

    public static String getOrgName() {
        if (StringUtil.isEmpty(orgName)) {
            loadHospitalInfo();
        }
        return orgName;
    }

    public static String getDeptName() {
        if (StringUtil.isEmpty(deptName)) {
            loadHospitalInfo();
        }
        return deptName;
    }

    public static String getDeptCode() {
        if (StringUtil.isEmpty(deptCode)) {
            loadHospitalInfo();
        }
        return deptCode;
    }

    public static String getDataAccount() {
        if (StringUtil.isEmpty(dataAccount)) {
            loadHospitalInfo();
        }
        return dataAccount;
    }

    public static String getDataToken() {
        if (StringUtil.isEmpty(dataToken)) {
            loadHospitalInfo();
        }
        return dataToken;
    }

    public static String getVpnIp() {
        if (StringUtil.isEmpty(vpnIp)) {
            loadHospitalInfo();
        }
        return vpnIp;
    }

    public static String getVpnPort() {
        if (StringUtil.isEmpty(vpnPort)) {
            loadHospitalInfo();
        }
        return vpnPort;
    }

    public static String getUserPhone() {
        if (StringUtil.isEmpty(userPhone)) {
            loadUserPhone();
        }
        return userPhone;
    }

    public static String getVpnUsername() {
        if (StringUtil.isEmpty(vpnUsername)) {
            loadHospitalInfo();
        }
        return vpnUsername;
    }

    public static String getVpnPassword() {
        if (StringUtil.isEmpty(vpnPassword)) {
            loadHospitalInfo();
        }
        return vpnPassword;
    }

    /**
     * A boolean has no empty state, so the reload is keyed on orgCode. Once orgCode is filled, the
     * cached flag is returned without a lookup.
     */
    public static boolean isVpn() {
        if (StringUtil.isEmpty(orgCode)) {
            loadHospitalInfo();
        }
        return isVpn;
    }

    /**
     * Returns the text before the first colon of the stored address, for example "cds-host:9000"
     * gives "cds-host", or an empty string when no address is known.
     */
    public static String getCdsHost() {
        if (StringUtil.isEmpty(cdsAddress)) {
            loadHospitalInfo();
        }
        return StringUtil.isEmpty(cdsAddress) ? "" : cdsAddress.split(":")[0];
    }

    /**
     * Returns the text after the first colon, converted by StringUtil.toInt, for example
     * "cds-host:9000" gives 9000, or 0 when no address is known.
     */
    public static int getCdsPort() {
        if (StringUtil.isEmpty(cdsAddress)) {
            loadHospitalInfo();
        }
        return StringUtil.isEmpty(cdsAddress) ? 0 : StringUtil.toInt(cdsAddress.split(":")[1]);
    }

    /**
     * Like isVpn, this reloads based on orgCode, because a double field has no empty state to
     * check.
     */
    public static double getCdsVersion() {
        if (StringUtil.isEmpty(orgCode)) {
            loadHospitalInfo();
        }
        return cdsVersion;
    }

    /**
     * User fields are kept, so after a hospital change only the hospital values are fetched again.
     */
    public static void reset() {
        orgCode = "";
        orgName = "";
        deptName = "";
        deptCode = "";
        dataAccount = "";
        dataToken = "";
        webServiceAddress = "";
        cdsAddress = "";
        vpnIp = "";
        vpnPort = "";
        vpnUsername = "";
        vpnPassword = "";
        isVpn = false;
        cdsVersion = 1;
    }

    /**
     * 获取选择院区的相关信息
     */
    private static synchronized void loadHospitalInfo() {
        // With no selected hospital, every field keeps its current value, so the getters stay
        // empty and retry on each call.
        NewHospitalBean hospitalBean = AppDataManager.getInstance().getHospitalCache().getSelectedHospital();
        if (hospitalBean != null) {
            orgCode = hospitalBean.getOrgCode();
            orgName = hospitalBean.getOrgName();
            deptName = hospitalBean.getFocusInfo().getDepartmentName();
            deptCode = hospitalBean.getFocusInfo().getDepartmentCode();
            NewHospitalBean.UserDataAccountBean userDataAccount = hospitalBean.getUserDataAccount();
            // A missing data account sets both the account and the token to empty strings instead
            // of leaving their old values.
            dataAccount = userDataAccount == null ? "" : userDataAccount.getDataAccount();
            dataToken = userDataAccount == null ? "" : userDataAccount.getDataToken();
            webServiceAddress = hospitalBean.getOrganizationConfig().getWebServiceAddress();
            cdsAddress = hospitalBean.getOrganizationConfig().getCdsAddress();
            vpnIp = hospitalBean.getOrganizationConfig().getVpnIp();
            vpnPort = hospitalBean.getOrganizationConfig().getVpnPort();
            vpnUsername = hospitalBean.getOrganizationConfig().getVpnUsername();
            vpnPassword = hospitalBean.getOrganizationConfig().getVpnPassword();
            isVpn = hospitalBean.getOrganizationConfig().getIsVpn();
            cdsVersion = hospitalBean.getOrganizationConfig().getCdsVersion();
        }
    }

    /**
     * The field is overwritten only when the stored ID is non-empty, so an empty stored ID leaves
     * userId empty.
     */
    private static void loadUserId() {
        UserBalanceBean balanceBean = UserDataManager.getInstance().getUserBalanceDao().getUserBalance();
        if (!StringUtil.isEmpty(balanceBean.getUserId())) {
            userId = balanceBean.getUserId();
        }
    }

    /**
     * Empty values are ignored, so this cannot clear the ID; clearSession does that.
     */
    public static void setUserId(String userId) {
        if (!StringUtil.isEmpty(userId)) {
            SessionCache.userId = userId;
        }
    }

    /**
     * Fallback chain: real name, then nickname, then the user ID. getUserId runs first, so the ID
     * is loaded before it is used as the fallback.
     */
    private static void loadUserName() {
        UserBaseInfoBean userBaseInfo = UserDataManager.getInstance().getUserBaseInfoDao().getUserBaseInfo(getUserId());
        if (userBaseInfo != null) {
            if (!StringUtil.isEmpty(userBaseInfo.getName())) {
                userName = userBaseInfo.getName();
            } else {
                if (!StringUtil.isEmpty(userBaseInfo.getNickName())) {
                    userName = userBaseInfo.getNickName();
                } else {
                    // Reads the field directly; the getUserId call above has already loaded it if
                    // it was available.
                    userName = userId;
                }
            }
        } else {
            userName = userId;
        }
    }

    /**
     * When the user info exists but has no phone, userPhone stays empty and the lookup is repeated
     * on every getUserPhone call.
     */
    private static void loadUserPhone() {
        UserBaseInfoBean userBaseInfo = UserDataManager.getInstance().getUserBaseInfoDao().getUserBaseInfo(getUserId());
        if (userBaseInfo != null) {
            if (!StringUtil.isEmpty(userBaseInfo.getPhone())) {
                userPhone = userBaseInfo.getPhone();
            }
        } else {
            userPhone = "";
        }
    }

    /**
     * Both names must be non-empty or both become the not_have string. Either way the fields
     * become non-empty, so this runs once until clearSession.
     */
    private static void loadUserOrgInfo() {
        UserBaseInfoBean userBaseInfo = UserDataManager.getInstance().getUserBaseInfoDao().getUserBaseInfo(getUserId());
        if (userBaseInfo != null) {
            if (!StringUtil.isEmpty(userBaseInfo.getOrgName()) && !StringUtil.isEmpty(userBaseInfo.getDepartmentName())) {
                userOrgName = userBaseInfo.getOrgName();
                userDeptName = userBaseInfo.getDepartmentName();
            } else {
                userOrgName = StringUtil.getString(R.string.not_have);
                userDeptName = StringUtil.getString(R.string.not_have);
            }
        } else {
            userOrgName = StringUtil.getString(R.string.not_have);
            userDeptName = StringUtil.getString(R.string.not_have);
        }
    }

    /**
     * Calls reset first for the hospital fields, then clears the user fields, so every getter
     * reloads on its next call.
     */
    public static void clearSession() {
        reset();
        userId = "";
        userName = "";
        userPhone = "";
        userOrgName = "";
        userDeptName = "";
    }

    /**
     * Reads the selected hospital on every call instead of using the cached fields. It returns the
     * organisation name and the account name joined by a space, or an empty string when the
     * hospital or its data account is missing.
     */
    public static String getHospitalUserLabel() {
        NewHospitalBean hospitalBean = AppDataManager.getInstance().getHospitalCache().getSelectedHospital();
        if (hospitalBean == null) {
            LogUtil.log(SessionCache.class, "selectedHospital == null");
            return "";
        }

        NewHospitalBean.UserDataAccountBean userDataAccount = hospitalBean.getUserDataAccount();
        if(userDataAccount == null){
            LogUtil.log(SessionCache.class, "userDataAccount == null");
            return "";
        }
        return hospitalBean.getOrgName() + " " +userDataAccount.getName() ;
    }


}
