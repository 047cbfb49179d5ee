/*
 * Same dispatch as the other response observer, but for HttpResponseOld: a code of 0 calls
 * onSuccess, and any other code calls onFail. onSubscribe and onComplete are empty, and onError is
 * left to subclasses.
 */
package com.jallador.buddha.rxjava;

import com.jallador.buddha.entity.HttpResponseOld;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class HttpResponseOldObserver<T> implements Observer<HttpResponseOld<T>> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(HttpResponseOld<T> httpResponse) {
        if (httpResponse.getCode() == 0)
            onSuccess(httpResponse);
        else
            onFail(httpResponse);
    }

    @Override
    public void onComplete() {
    }

    /**
     * 返回码为 0 时回调
     */
    public abstract void onSuccess(HttpResponseOld<T> httpResponse);

    /**
     * 返回码不为 0 时回调
     */
    public abstract void onFail(HttpResponseOld<T> httpResponse);


}
