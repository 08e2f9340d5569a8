package com.elviro.annetconsultation.activity.userdetail;

import com.elviro.annetconsultation.mvp.BaseView;

/**
 * The user detail screen as its presenter sees it.
 */
public interface UserDetailView extends BaseView {
}
