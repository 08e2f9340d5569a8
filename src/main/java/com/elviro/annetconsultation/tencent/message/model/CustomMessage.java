package com.elviro.annetconsultation.tencent.message.model;

import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;

import java.nio.charset.StandardCharsets;

/**
 * A message whose first element is custom: that element's data is its tag and its description
 * the text to show; the second element, when custom, holds the payload.
 */
public class CustomMessage extends ParsedMessage {

    public CustomMessage(TIMMessage message) {
        super(message);
    }

    public String getCustomType() {
        return text(getMessage().getElement(0));
    }

    public String getCustomValue() {
        String desc = ((TIMCustomElem) getMessage().getElement(0)).getDesc();
        return desc == null ? "" : desc;
    }

    public String getRecordText() {
        return text(getMessage().getElement(1));
    }

    @Override
    public String getSummary() {
        return getCustomValue();
    }

    private static String text(TIMElem elem) {
        if (!(elem instanceof TIMCustomElem) || ((TIMCustomElem) elem).getData() == null) {
            return "";
        }
        return new String(((TIMCustomElem) elem).getData(), StandardCharsets.UTF_8);
    }
}
