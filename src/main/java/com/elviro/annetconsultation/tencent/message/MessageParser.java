package com.elviro.annetconsultation.tencent.message;

import com.elviro.annetconsultation.tencent.message.model.CustomMessage;
import com.elviro.annetconsultation.tencent.message.model.FileMessage;
import com.elviro.annetconsultation.tencent.message.model.ImageMessage;
import com.elviro.annetconsultation.tencent.message.model.ParsedMessage;
import com.elviro.annetconsultation.tencent.message.model.SoundMessage;
import com.elviro.annetconsultation.tencent.message.model.TextMessage;
import com.elviro.annetconsultation.tencent.message.model.VideoMessage;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;

/**
 * Reads an IM message by the kind of its first element.
 */
public class MessageParser {

    /** The message read by its first element; null for an empty message or a group or system tip. */
    public static ParsedMessage parse(TIMMessage message) {
        TIMElem elem = message == null ? null : message.getElement(0);
        if (elem == null) {
            return null;
        }
        switch (elem.getType()) {
            case Text:
                return new TextMessage(message);
            case Image:
                return new ImageMessage(message);
            case Sound:
                return new SoundMessage(message);
            case Video:
                return new VideoMessage(message);
            case File:
                return new FileMessage(message);
            case Custom:
                return new CustomMessage(message);
            default:
                return null;
        }
    }
}
