package com.elviro.annetconsultation.xml;

import com.elviro.annetconsultation.data.AppDataManager;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import android.widget.EditText;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity;
import com.elviro.annetconsultation.bean.SystemMessage;
import com.elviro.annetconsultation.helper.ContactHelper;
import com.elviro.annetconsultation.wyyl.R;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;

import java.util.List;

public class StringUtil {

    public static String getString(int resId) {
        return CCPApplication.initPatchListener().getString(resId);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** The number a text holds, or 0 when it holds none. */
    public static Long toLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    public static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A DICOM patient position code (HFS, FFP, ...) as the text shown to the doctor; other text as it is. */
    public static String parsePosition(String code) {
        if (code == null || code.trim().length() < 3) {
            return code;
        }
        String c = code.trim().toUpperCase();
        String lying = c.endsWith("S") ? "仰卧位" : c.endsWith("P") ? "俯卧位" : c.endsWith("DR") ? "右侧卧位"
                : c.endsWith("DL") ? "左侧卧位" : null;
        String first = c.startsWith("HF") ? "头先进" : c.startsWith("FF") ? "足先进" : null;
        return lying == null || first == null ? code : first + lying;
    }

    /** The password as the server expects it: the hex MD5 of its text. */
    public static String encodePassword(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An 11-digit phone as 3-4-4 groups ("138 0000 0001"); other text unchanged. */
    public static String formatPhone(String phone) {
        if (phone == null || !phone.matches("\\d{11}")) {
            return phone;
        }
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }

    /** Keeps the phone of the last login, and its password when it is to be remembered. */
    public static void saveLoginInfo(String phone, String password, boolean remember) {
        SharedPreferences.Editor editor = CCPApplication.initPatchListener()
                .getSharedPreferences("login_info", Context.MODE_PRIVATE).edit();
        editor.putString("phone", phone);
        editor.putString("password", remember ? password : "");
        editor.putBoolean("remember", remember);
        editor.apply();
    }

    /** The messages, newest first. */
    public static List<SystemMessage> sortList(List<SystemMessage> messages) {
        List<SystemMessage> sorted = new ArrayList<>(messages);
        Collections.sort(sorted, (a, b) -> toLong(b.getTime()).compareTo(toLong(a.getTime())));
        return sorted;
    }

    /** The text, or "" for null. */
    public static String nonNull(String text) {
        return text == null ? "" : text;
    }

    /** Whether the patient list shows cards (true) or labels. */
    public static boolean isListMode() {
        return CCPApplication.initPatchListener().getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getBoolean("patient_list_mode", true);
    }

    public static void setListMode(boolean listMode) {
        CCPApplication.initPatchListener().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putBoolean("patient_list_mode", listMode).apply();
    }

    /** The number a text holds, or 0 when it holds none. */
    public static float toFloat(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (RuntimeException e) {
            return 0f;
        }
    }

    /** The code that stands for a title (a record group's name): the title's own trimmed text. */
    public static String getTitle(String title) {
        return title == null ? "" : title.trim();
    }

    /** This device's id, which names it as a client to the services. */
    public static String getClientId(Context context) {
        return android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    /** The text trimmed; null gives "". */
    public static String normalizeText(String text) {
        return text == null ? "" : text.trim();
    }

    /** The text of a message that has none of its own. */
    public static String getDefaultText() {
        return getString(R.string.av_call_title);
    }

    /**
     * The chat type of a group from the marker in its id: 2 consultation, 3 transfer, 4 record
     * discussion, else 1.
     */
    public static int parseGroupType(String groupId) {
        if (groupId == null) {
            return 1;
        }
        if (groupId.contains("$consultation$")) {
            return 2;
        }
        if (groupId.contains("$transconsultation$")) {
            return 3;
        }
        return groupId.contains("$RecordDiscussion$") ? 4 : 1;
    }

    /** The text in a form the server decodes (Base64 of its UTF-8 bytes). */
    public static String encrypt(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The voice-input service as {ip, port, token}; empty texts when none were saved. */
    public static String[] getSmartInputParams() {
        SharedPreferences prefs = CCPApplication.initPatchListener().getSharedPreferences("smart_input", Context.MODE_PRIVATE);
        return new String[]{prefs.getString("ip", ""), prefs.getString("port", ""), prefs.getString("token", "")};
    }

    /** Acts on the text of a scanned QR code: a web address opens in the web view, other text is shown. */
    public static void handleScanResult(Context context, Intent data) {
        String text = data.getStringExtra("result");
        if (isEmpty(text)) {
            ToastUtil.show(getString(R.string.scan_no_code));
        } else if (text.startsWith("http://") || text.startsWith("https://")) {
            X5WebViewActivity.start(context, text, getString(R.string.found_scan));
        } else {
            ContactHelper.showMessage(context, getString(R.string.found_scan), text);
        }
    }

    /** Keeps the text of the last scanned QR code. */
    public static void saveScanResult(Context context, Intent data) {
        String text = data.getStringExtra("result");
        if (!isEmpty(text)) {
            CacheStore.put(text, "scan_result");
        }
    }

    /** Whether the text holds a real value (not empty and not the word "null"). */
    public static boolean isValid(String text) {
        return !isEmpty(text) && !"null".equalsIgnoreCase(text.trim());
    }

    /** The chat type of a conversation: 0 one-to-one, else the group's type from its id. */
    public static int getChatType(TIMConversation conversation) {
        return conversation.getType() == TIMConversationType.C2C ? 0 : parseGroupType(conversation.getPeer());
    }

    /** The whole number a text holds, or 0 when it holds none. */
    public static int parseInt(String text) {
        return toInt(text);
    }

    /** The long a text holds, or 0 when it holds none. */
    public static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** An amount of money with two decimals; the text itself when it is no number. */
    public static String formatMoney(String amount) {
        try {
            return new java.math.BigDecimal(amount.trim()).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return amount;
        }
    }

    /** Whether typed text is worth sending (not only blanks). */
    public static boolean isValidInput(CharSequence text) {
        return text.toString().trim().length() > 0;
    }

    /** A bed number as shown: with the bed mark added; empty when there is none. */
    public static String formatBedNo(String bedNo) {
        if (isEmpty(bedNo)) {
            return "";
        }
        return bedNo.endsWith("床") ? bedNo : bedNo + "床";
    }

    /** Whether the text is a whole number. */
    public static boolean isNumeric(String text) {
        return text != null && text.matches("\\d+");
    }

    /** A time given as milliseconds in text; 0 when the text holds none. */
    public static long parseTime(String text) {
        return parseLong(text);
    }

    /** Shows the draft kept for the key (a consultation's opinion) in the input. */
    public static void loadDraft(String key, EditText input) {
        String draft = CCPApplication.initPatchListener().getSharedPreferences("opinion_draft", Context.MODE_PRIVATE)
                .getString(key, "");
        if (!isEmpty(draft)) {
            input.setText(draft);
        }
    }

    /** Keeps the draft under the key; an empty draft removes it. */
    public static void saveDraft(String key, String draft) {
        SharedPreferences.Editor editor = CCPApplication.initPatchListener().getSharedPreferences("opinion_draft", Context.MODE_PRIVATE).edit();
        if (isEmpty(draft)) {
            editor.remove(key);
        } else {
            editor.putString(key, draft);
        }
        editor.apply();
    }

    /** Whether the VPN settings are those of the selected hospital. */
    public static boolean isVpnConfigMatch(String ip, String port, String user, String password) {
        NewHospitalBean hospital = AppDataManager.getInstance().getHospitalCache().getSelectedHospital();
        if (hospital == null || hospital.getOrganizationConfig() == null) {
            return false;
        }
        NewHospitalBean.OrganizationConfigBean config = hospital.getOrganizationConfig();
        return nonNull(ip).equals(nonNull(config.getVpnIp())) && nonNull(port).equals(nonNull(config.getVpnPort()))
                && nonNull(user).equals(nonNull(config.getVpnUsername()))
                && nonNull(password).equals(nonNull(config.getVpnPassword()));
    }

    /** The text in an HTML font tag of the colour and size. */
    public static String formatFont(String color, String size, String text) {
        return "<font color='" + color + "' size='" + size + "'>" + text + "</font>";
    }
}
