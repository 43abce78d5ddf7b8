/*
 * RxJava observer for OkGo string responses tied to a BaseActivity: it passes each Disposable to
 * the activity, shows errors as a long toast, dismisses loading on error or completion, and leaves
 * onNext to subclasses.
 */
package com.sydenex.qhlibrary.base;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.model.Response;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * RXJAVA
 */
public abstract class BaseObserver implements Observer<Response<String>> {

    BaseActivity activity = null;

    public BaseObserver(BaseActivity activity) {this.activity = activity;}
    @Override
    public void onSubscribe(Disposable d) {
        activity.addDisposable(d);
    }

    @Override
    public void onError(Throwable e) {
        String error = e.getMessage();
        // Offline, a fixed no-network text replaces the exception message.
        if (!NetworkUtils.isConnected()) error = "当前无网络";
        ToastUtils.showLong(error);
        activity.dismissLoading();
    }

    @Override
    public void onComplete() {
        activity.dismissLoading();
    }

    @Override
    public abstract void onNext(Response<String> s);

}
