package com.elviro.annetconsultation.xml;

import android.content.Context;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.bean.UserInfoBean;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.lang.reflect.Type;

public class JsonUtil {
    private static final Gson GSON = new Gson();

    /** Reads a JSON text, or a JSONObject, as the given type; null when it doesn't parse. */
    public static <T> T fromJson(Object json, Type type) {
        try {
            return json == null ? null : GSON.fromJson(json.toString(), type);
        } catch (RuntimeException e) {
            LogUtil.error(JsonUtil.class, e);
            return null;
        }
    }

    public static <T> T parseObject(String json, Class<T> type) {
        return fromJson(json, type);
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    /** The object kept as JSON under the key in the SharedPreferences file of the same name. */
    public static Object getObject(String key, Class<?> type) {
        String json = CCPApplication.initPatchListener().getSharedPreferences(key, Context.MODE_PRIVATE).getString(key, null);
        return fromJson(json, type);
    }

    /** The user of a login reply: its data holds the user's base info under {@code userBaseInfo}. */
    public static UserInfoBean parseUserInfo(JSONObject response) {
        UserInfoBean info = new UserInfoBean();
        JSONObject data = response.optJSONObject("data");
        if (data != null) {
            info.setUserBaseInfoBean(parseObject(String.valueOf(data.optJSONObject("userBaseInfo")), UserBaseInfoBean.class));
        }
        return info;
    }
}
