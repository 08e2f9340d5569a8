/*
 * Marker view for the live-call activity, adding nothing to BaseView.
 */
package com.elviro.annetconsultation.activity.ilvlive;

import com.elviro.annetconsultation.mvp.BaseView;

interface ILVLiveView extends BaseView {
}
