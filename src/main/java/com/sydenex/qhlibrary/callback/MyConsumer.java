/*
 * RxJava Consumer that ignores its value and, unless disabled, shows the activity's loading
 * indicator each time it is called.
 */
package com.sydenex.qhlibrary.callback;

import com.sydenex.qhlibrary.base.BaseActivity;

import io.reactivex.functions.Consumer;

/**
 * 开启rxjava线程之前处理dialog
 */

public class MyConsumer<T> implements Consumer<T> {

    BaseActivity activity;
    /**
     * Defaults to true, so the one-argument constructor always shows loading.
     */
    boolean isDailogShow = true;

    public MyConsumer(BaseActivity activity) {
        this.activity = activity;
    }
    public MyConsumer(BaseActivity activity,boolean isDailogShow) {
        this.activity = activity;
        this.isDailogShow = isDailogShow;
    }

    @Override
    public void accept(T t) throws Exception {
        if (isDailogShow) activity.showLoading();
    }
}
