package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.core.PatientDataLoader;
import com.elviro.annetconsultation.xml.StringUtil;
import com.elviro.annetconsultation.xml.XmlUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Checks a hospital data account against the hospital's CDS: the identity check gives the doctor the
 * account belongs to, and the password check binds the account last identified for binding again.
 */
public class CdsAuthService {
    private static final CdsAuthService INSTANCE = new CdsAuthService();
    private static final String WRONG_PASSWORD = "账号或密码错误(55)";

    private String boundAccount;
    private String boundAddress;

    public static CdsAuthService getInstance() {
        return INSTANCE;
    }

    /**
     * Calls back with the DoctorBean of the account. With bind set, the account is kept for
     * {@link #verifyPassword}. A third-party validated account is still identified here.
     */
    public void identify(String account, String password, String cdsIp, int cdsPort, boolean bind,
                         Boolean isThirdPartyValidation, ResultCallback callback) {
        if (StringUtil.isEmpty(account) || StringUtil.isEmpty(password)) {
            callback.onFailure(WRONG_PASSWORD);
            return;
        }
        String address = cdsIp + ":" + cdsPort;
        check(address, "PROC_ANNET_IDENTIFY", account, password, xml -> {
            if (bind) {
                boundAccount = account;
                boundAddress = address;
            }
            callback.onSuccess(XmlUtil.parseDoctor(xml));
        }, callback);
    }

    /** Binds the account last identified for binding again with its password; calls back with a message. */
    public void verifyPassword(String password, ResultCallback callback) {
        if (boundAccount == null || StringUtil.isEmpty(password)) {
            callback.onFailure(WRONG_PASSWORD);
            return;
        }
        check(boundAddress, "PROC_ANNET_BINDACCOUNT", boundAccount, password, xml -> callback.onSuccess("密码校验成功"), callback);
    }

    private interface Found {
        void on(String xml);
    }

    private void check(String address, String proc, String account, String password, Found found, ResultCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("ACCOUNT", account);
        params.put("PASSWORD", password);
        PatientDataLoader.query(address, proc, params, (ok, xml) -> {
            if (!ok) {
                callback.onFailure(xml);
            } else if (xml == null || !xml.contains("<record>")) {
                callback.onFailure(WRONG_PASSWORD);
            } else {
                found.on(xml);
            }
        });
    }
}
