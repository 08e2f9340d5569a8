/*
 * Describes one hospital organisation: its code, name and logo, a focused department and patient,
 * the user's data account, and the organisation's connection settings. The Consultation
 * constructor copies hospital values from a consultation into a new OrganizationConfigBean and
 * UserDataAccountBean, turning the text port, VPN flag and version into typed values. equals and
 * hashCode key on orgCode only, so beans built from different sources compare by organisation.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.xml.StringUtil;

import java.io.Serializable;

public class NewHospitalBean implements Serializable {
    private String orgCode;
    private String orgName;
    private String logoUrl;
    /**
     * Has a setter but no getter in this class; starts false.
     */
    private boolean isSelected;
    private FocusInfoBean focusInfo;
    private PatientBean focusPatient;
    private UserDataAccountBean userDataAccount;
    private OrganizationConfigBean organizationConfig;

    public NewHospitalBean() {
    }

    /** The hospital a consultation's record lives at, as the consultation names it. */
    public NewHospitalBean(Consultation consultation) {
        // Every value is read from consultation, so a null consultation throws
        // NullPointerException at this first call.
        orgCode = consultation.getOrgCode();
        orgName = consultation.getOrgName();
        // A fresh config and account are made for each bean rather than shared. The nested
        // classes' private fields are assigned directly, which Java allows within the same
        // top-level class.
        organizationConfig = new OrganizationConfigBean();
        organizationConfig.cdsIp = consultation.getOrgIP();
        // The port arrives as text and StringUtil.toInt turns it into an int, while the VPN port
        // below stays text.
        organizationConfig.cdsPort = StringUtil.toInt(consultation.getOrgPort());
        organizationConfig.vpnIp = consultation.getVpnIp();
        organizationConfig.vpnPort = consultation.getVpnPort();
        organizationConfig.vpnUsername = consultation.getVpnUser();
        organizationConfig.vpnPassword = consultation.getVpnPassword();
        // Constant-first comparison: only exactly "1" sets isVpn; "0", "true" or null all leave it
        // false, and a null does not throw.
        organizationConfig.isVpn = "1".equals(consultation.getIsVpn());
        // The result of StringUtil.toFloat is stored in the double cdsVersion field.
        organizationConfig.cdsVersion = StringUtil.toFloat(consultation.getCdsVersion());
        userDataAccount = new UserDataAccountBean();
        // Only the token is copied into the account, so userId, name, dataAccount and
        // isReadDisclaimer stay null; focusInfo, focusPatient and logoUrl are also left null.
        userDataAccount.setDataToken(consultation.getToken());
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public PatientBean getFocusPatient() {
        return focusPatient;
    }

    public void setFocusPatient(PatientBean focusPatient) {
        this.focusPatient = focusPatient;
    }

    /** One hospital is one organisation: beans read back from the store equal by org code. */
    @Override
    public boolean equals(Object o) {
        // Equal only when o is a NewHospitalBean, this orgCode is non-null and both codes match.
        // Name, logo, config and account play no part, so two beans for the same org with
        // different settings count as equal.
        return o instanceof NewHospitalBean && orgCode != null && orgCode.equals(((NewHospitalBean) o).orgCode);
    }

    @Override
    public int hashCode() {
        // Uses the same key as equals, so hashed collections agree with it; a null orgCode hashes
        // to 0.
        return orgCode == null ? 0 : orgCode.hashCode();
    }

    public FocusInfoBean getFocusInfo() {
        return focusInfo;
    }

    public void setFocusInfo(FocusInfoBean focusInfo) {
        this.focusInfo = focusInfo;
    }

    public UserDataAccountBean getUserDataAccount() {
        return userDataAccount;
    }

    public void setUserDataAccount(UserDataAccountBean userDataAccount) {
        this.userDataAccount = userDataAccount;
    }

    public OrganizationConfigBean getOrganizationConfig() {
        return organizationConfig;
    }

    public void setOrganizationConfig(OrganizationConfigBean organizationConfig) {
        this.organizationConfig = organizationConfig;
    }

    /**
     * Department code and name held as a pair; setting one never changes the other.
     */
    public static class FocusInfoBean implements Serializable {
        private String departmentCode;
        private String departmentName;

        public String getDepartmentCode() {
            return departmentCode;
        }

        public void setDepartmentCode(String departmentCode) {
            this.departmentCode = departmentCode;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        public void setDepartmentName(String departmentName) {
            this.departmentName = departmentName;
        }
    }

    /**
     * Account fields of a hospital bean; the Consultation constructor fills only dataToken.
     */
    public static class UserDataAccountBean implements Serializable {
        private String userId;
        private String name;
        private String dataAccount;
        private String dataToken;
        /**
         * A String, not a boolean, so callers must compare its text.
         */
        private String isReadDisclaimer;

        public String getIsReadDisclaimer() {
            return isReadDisclaimer;
        }

        public void setIsReadDisclaimer(String isReadDisclaimer) {
            this.isReadDisclaimer = isReadDisclaimer;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDataAccount() {
            return dataAccount;
        }

        public void setDataAccount(String dataAccount) {
            this.dataAccount = dataAccount;
        }

        public String getDataToken() {
            return dataToken;
        }

        public void setDataToken(String dataToken) {
            this.dataToken = dataToken;
        }
    }

    /**
     * The Consultation constructor writes cdsIp, cdsPort, the four VPN fields, isVpn and
     * cdsVersion; the rest keep their defaults unless a setter is called.
     */
    public static class OrganizationConfigBean implements Serializable {
        private String webServiceAddress;
        private String cdsAddress;
        private String vpnIp;
        private String vpnPort;
        private String vpnUsername;
        private String vpnPassword;
        private boolean isVpn;
        private double cdsVersion;
        /**
         * This field and cdsIp through disclaimerContent have getters only; cdsIp and cdsPort are
         * assigned by NewHospitalBean's Consultation constructor.
         */
        private String getPatientListNeedForceFlush;
        private String cdsIp;
        private int cdsPort;
        /**
         * Has no setter and starts at 0.
         */
        private int cdsWebSocketPort;
        /**
         * A boxed Boolean, so it can be null when unset, and unboxing that null into a boolean
         * throws NullPointerException.
         */
        private Boolean isThirdPartyValidation;
        private String disclaimer;
        private String disclaimerContent;

        public String getGetPatientListNeedForceFlush() {
            return getPatientListNeedForceFlush;
        }

        public String getCdsIp() {
            return cdsIp;
        }

        public int getCdsPort() {
            return cdsPort;
        }

        public int getCdsWebSocketPort() {
            return cdsWebSocketPort;
        }

        public Boolean getIsThirdPartyValidation() {
            return isThirdPartyValidation;
        }

        public String getDisclaimer() {
            return disclaimer;
        }

        public String getDisclaimerContent() {
            return disclaimerContent;
        }

        public String getWebServiceAddress() {
            return webServiceAddress;
        }

        public void setWebServiceAddress(String webServiceAddress) {
            this.webServiceAddress = webServiceAddress;
        }

        public String getCdsAddress() {
            return cdsAddress;
        }

        public void setCdsAddress(String cdsAddress) {
            this.cdsAddress = cdsAddress;
        }

        public String getVpnIp() {
            return vpnIp;
        }

        public void setVpnIp(String vpnIp) {
            this.vpnIp = vpnIp;
        }

        public String getVpnPort() {
            return vpnPort;
        }

        public void setVpnPort(String vpnPort) {
            this.vpnPort = vpnPort;
        }

        public String getVpnUsername() {
            return vpnUsername;
        }

        public void setVpnUsername(String vpnUsername) {
            this.vpnUsername = vpnUsername;
        }

        public String getVpnPassword() {
            return vpnPassword;
        }

        public void setVpnPassword(String vpnPassword) {
            this.vpnPassword = vpnPassword;
        }

        public boolean getIsVpn() {
            return isVpn;
        }

        public void setIsVpn(boolean isVpn) {
            this.isVpn = isVpn;
        }

        public double getCdsVersion() {
            return cdsVersion;
        }

        public void setCdsVersion(double cdsVersion) {
            this.cdsVersion = cdsVersion;
        }
    }
}
