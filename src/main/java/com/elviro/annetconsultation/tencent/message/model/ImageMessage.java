/*
 * Wraps an IM message whose first element is an image; a notification shows only the string
 * resource for that message type, not the picture.
 */
package com.elviro.annetconsultation.tencent.message.model;

import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.StringUtil;
import com.tencent.TIMMessage;

/**
 * A message whose first element is a image.
 */
public class ImageMessage extends ParsedMessage {

    public ImageMessage(TIMMessage message) {
        super(message);
    }

    @Override
    public String getSummary() {
        return StringUtil.getString(R.string.image_msg_type);
    }
}
