package com.elviro.annetconsultation.activity.cameramode;

import com.elviro.annetconsultation.mvp.BaseView;

/** The photo screen as its presenter sees it. */
public interface CameraModeView extends BaseView {
}
