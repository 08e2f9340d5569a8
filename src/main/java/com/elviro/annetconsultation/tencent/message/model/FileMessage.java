/*
 * Wraps an IM message whose first element is a file; a notification shows only the string resource
 * for that message type, not the file's name.
 */
package com.elviro.annetconsultation.tencent.message.model;

import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.StringUtil;
import com.tencent.TIMMessage;

/**
 * A message whose first element is a file.
 */
public class FileMessage extends ParsedMessage {

    public FileMessage(TIMMessage message) {
        super(message);
    }

    @Override
    public String getSummary() {
        return StringUtil.getString(R.string.file_msg_type);
    }
}
