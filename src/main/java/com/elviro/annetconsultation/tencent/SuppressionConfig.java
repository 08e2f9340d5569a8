package com.elviro.annetconsultation.tencent;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.util.PreferenceUtil;

/**
 * Whether the user turned message notifications off (setting "notify" of the chat options,
 * on by default, beside "sound" and "shake").
 */
public class SuppressionConfig {
    private static final SuppressionConfig INSTANCE = new SuppressionConfig();

    public static SuppressionConfig getInstance() {
        return INSTANCE;
    }

    public boolean isSuppressed() {
        return !PreferenceUtil.getPreferences(CCPApplication.initPatchListener(), "chatMsgOption")
                .getBoolean("notify", true);
    }
}
