/*
 * Presenters whose class isn't a BasePresenter subclass leave presenter null, and every hook here
 * then skips them. The presenter exists and holds this view before the base activity's onCreate
 * runs, and the view is dropped before the base onDestroy runs.
 */
package com.elviro.annetconsultation.mvp;

import android.content.Context;
import android.os.Bundle;

import com.elviro.annetconsultation.activity.BaseActivity;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base of the MVP screens: it creates the presenter named by the type argument P, attaches this
 * screen to it, and runs the presenter's {@code initViews()} and {@code loadData()} once the content
 * view is set.
 */
public abstract class MVPBaseActivity<V, P> extends BaseActivity implements BaseView {
    protected P presenter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        // Done before super.onCreate so any setContentView call made from there on already finds
        // the attached presenter.
        presenter = createPresenter();
        if (presenter instanceof BasePresenter) {
            ((BasePresenter<V>) presenter).attachView((V) this);
        }
        super.onCreate(savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    private P createPresenter() {
        Type type = getClass().getGenericSuperclass();
        // Climbs the superclass chain past intermediate base classes, generic or not, until it
        // reaches the parameterized MVPBaseActivity.
        while (!(type instanceof ParameterizedType) || ((ParameterizedType) type).getRawType() != MVPBaseActivity.class) {
            type = ((Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type)).getGenericSuperclass();
        }
        // Index 1 is P; a generic presenter type is reduced to its raw class.
        Type presenterType = ((ParameterizedType) type).getActualTypeArguments()[1];
        Class<?> presenterClass = (Class<?>) (presenterType instanceof ParameterizedType
                ? ((ParameterizedType) presenterType).getRawType() : presenterType);
        if (!BasePresenter.class.isAssignableFrom(presenterClass)) {
            return null;
        }
        try {
            // Needs an accessible no-argument constructor; otherwise the screen fails in onCreate
            // with IllegalStateException.
            return (P) presenterClass.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each call of this overload runs initViews and then loadData again, after the layout is
        // in place.
        super.setContentView(layoutResID);
        if (presenter instanceof BasePresenter) {
            ((BasePresenter<?>) presenter).initViews();
            ((BasePresenter<?>) presenter).loadData();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        if (presenter instanceof BasePresenter) {
            ((BasePresenter<?>) presenter).detachView();
        }
        super.onDestroy();
    }
}
