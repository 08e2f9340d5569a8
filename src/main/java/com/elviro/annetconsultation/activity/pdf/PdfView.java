/*
 * The PDF screen's view for its presenter, adding nothing to BaseView.
 */
package com.elviro.annetconsultation.activity.pdf;

import com.elviro.annetconsultation.mvp.BaseView;

public interface PdfView extends BaseView {
}
