package com.elviro.annetconsultation.core;

import android.os.Handler;
import android.os.Looper;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.PatientDepartmentBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.http.HttpManager;
import com.elviro.annetconsultation.xml.LogUtil;
import com.elviro.annetconsultation.xml.StringUtil;
import com.elviro.annetconsultation.xml.XmlUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reaches a hospital's CDS: the connection to it (its address), its departments and a department's
 * in-hospital patients.
 */
public class PatientDataLoader {
    /** The CDS address ("host:port") requests go to; set by switching the connection. */
    private static String cdsAddress = "";

    /** Points the connection at the hospital's CDS; calls back on the main thread with a message. */
    public static void switchConnection(NewHospitalBean hospital, ResultCallback callback) {
        String address = hospital == null || hospital.getOrganizationConfig() == null ? null
                : hospital.getOrganizationConfig().getCdsAddress();
        if (StringUtil.isEmpty(address)) {
            post(callback, false, "医院未配置CDS地址");
            return;
        }
        cdsAddress = address;
        post(callback, true, "已连接 " + hospital.getOrgName() + " (" + address + ")");
    }

    /** Points the connection at the CDS of the given address, account and token. */
    public static void loadPatientData(String host, int port, String orgCode, String dataAccount, String dataToken,
                                       ResultCallback callback) {
        LogUtil.log("切换长连接：" + orgCode + " " + dataAccount);
        cdsAddress = host + ":" + port;
        post(callback, true, cdsAddress);
    }

    /** Calls back with the hospital's departments (a List of PatientDepartmentBean). */
    public void loadDepartments(NewHospitalBean hospital, ResultCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("ORGCODE", hospital.getOrgCode());
        params.put("DOCTORCODE", hospital.getUserDataAccount() == null ? "" : hospital.getUserDataAccount().getDataAccount());
        String focusDept = hospital.getFocusInfo() == null ? null : hospital.getFocusInfo().getDepartmentCode();
        query(cdsAddress(hospital), "PROC_ANNET_GETDEPTLIST", params, (ok, xml) -> {
            int error = ok ? xml.indexOf("<error>") : -1;
            if (error >= 0) {
                callback.onFailure(xml.substring(error + 7, xml.indexOf("</error>")));
            } else if (ok) {
                List<PatientDepartmentBean> departments = XmlUtil.parseDepartments(xml, focusDept);
                callback.onSuccess(departments);
            } else {
                callback.onFailure(xml);
            }
        });
    }

    /** Calls back with the department's in-hospital patients (a List of PatientBean). */
    public void loadPatients(String orgCode, String deptCode, NewHospitalBean hospital, Boolean forceFlush,
                             ResultCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("ORGCODE", orgCode);
        params.put("DEPTNO", deptCode);
        params.put("FORCEFLUSH", Boolean.TRUE.equals(forceFlush) ? "1" : "0");
        query(cdsAddress(hospital), "PROC_ANNET_GETPATIENTLIST", params, (ok, xml) -> {
            List<PatientBean> patients = ok ? XmlUtil.parsePatientsByType(xml, 1) : null;
            if (patients == null) {
                callback.onFailure(ok ? "病人列表数据错误" : xml);
                return;
            }
            for (PatientBean patient : patients) {
                patient.setOnHospitalDays(daysSince(patient.getPatientStartTime()));
            }
            callback.onSuccess(patients);
        });
    }

    /** Days in hospital counting the day of admission ("1" for today); "" when the date doesn't parse. */
    private static String daysSince(String startTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        try {
            long start = format.parse(startTime).getTime();
            long today = format.parse(format.format(new Date())).getTime();
            return String.valueOf(Math.round((today - start) / 86400000.0) + 1);
        } catch (ParseException | RuntimeException e) {
            return "";
        }
    }

    /** The hospital's CDS address, or the one last connected when it has none. */
    public static String cdsAddress(NewHospitalBean hospital) {
        String own = hospital == null || hospital.getOrganizationConfig() == null ? null
                : hospital.getOrganizationConfig().getCdsAddress();
        return StringUtil.isEmpty(own) ? cdsAddress : own;
    }

    /**
     * Sends one CDS request to the address: the proc and its parameters as one record. The reply's text
     * reaches the callback; a failure brings a message instead.
     */
    public static void query(String address, String proc, Map<String, String> params, CdsXmlService.ResultCallback callback) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><interface_name>")
                .append(proc).append("</interface_name><record>");
        for (Map.Entry<String, String> p : params.entrySet()) {
            String value = p.getValue() == null ? "" : p.getValue().replace("&", "&amp;").replace("<", "&lt;");
            xml.append('<').append(p.getKey()).append('>').append(value).append("</").append(p.getKey()).append('>');
        }
        xml.append("</record></root>");
        HttpManager.getInstance().postString("https://" + address + "/cds", response -> callback.onResult(true, response),
                error -> {
                    LogUtil.error(error);
                    callback.onResult(false, "服务器连接超时，请稍后重试");
                }, xml.toString());
    }

    private static void post(ResultCallback callback, boolean ok, String message) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ok) {
                callback.onSuccess(message);
            } else {
                callback.onFailure(message);
            }
        });
    }
}
