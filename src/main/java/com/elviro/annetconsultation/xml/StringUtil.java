package com.elviro.annetconsultation.xml;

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
        return "";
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
}
