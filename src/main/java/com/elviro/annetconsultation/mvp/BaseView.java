package com.elviro.annetconsultation.mvp;

import android.content.Context;

/**
 * The view side of a screen: presenters reach the screen through this type.
 */
public interface BaseView {
    Context getContext();
}
