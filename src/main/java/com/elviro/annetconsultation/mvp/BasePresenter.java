package com.elviro.annetconsultation.mvp;

/**
 * A screen's presenter. The base activity attaches its view once created and detaches it on destroy,
 * so asynchronous results check {@code view} before using it.
 */
public class BasePresenter<V> {
    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    /** Called once the screen's content view is set. */
    public void initViews() {
    }

    /** Called after {@link #initViews()}. */
    public void loadData() {
    }
}
