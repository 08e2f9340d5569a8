/*
 * The system message screen as its presenter sees it: it can be handed the list of messages to
 * show.
 */
package com.elviro.annetconsultation.activity.systemmessage;

import com.elviro.annetconsultation.bean.SystemMessage;
import com.elviro.annetconsultation.mvp.BaseView;

import java.util.List;

public interface SystemMessageContract {
    interface SystemMessageView extends BaseView {
        void showMessages(List<SystemMessage> messages);
    }
}
