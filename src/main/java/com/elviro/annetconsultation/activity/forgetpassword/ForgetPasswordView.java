package com.elviro.annetconsultation.activity.forgetpassword;

import com.elviro.annetconsultation.mvp.BaseView;

/** The password reset screen. */
public interface ForgetPasswordView extends BaseView {
}
