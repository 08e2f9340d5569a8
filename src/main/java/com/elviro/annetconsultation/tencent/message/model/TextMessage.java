package com.elviro.annetconsultation.tencent.message.model;

import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

/**
 * A message whose first element is a text.
 */
public class TextMessage extends ParsedMessage {

    public TextMessage(TIMMessage message) {
        super(message);
    }

    @Override
    public String getSummary() {
        return ((TIMTextElem) getMessage().getElement(0)).getText();
    }
}
