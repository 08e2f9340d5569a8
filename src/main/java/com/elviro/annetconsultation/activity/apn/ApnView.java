/*
 * Adds no methods to BaseView, so presenters use only BaseView's calls.
 */
package com.elviro.annetconsultation.activity.apn;

import com.elviro.annetconsultation.mvp.BaseView;

public interface ApnView extends BaseView {
}
