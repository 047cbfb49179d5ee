/*
 * Sorts each HttpResponse emitted by an RxJava stream by its code: 0 goes to onSuccess, and any
 * other value, negatives included, goes to onFail. Subscription and completion do nothing, and
 * onError stays abstract for subclasses to supply.
 */
package com.jallador.buddha.rxjava;

import com.jallador.buddha.entity.HttpResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class HttpResponseObserver<T> implements Observer<HttpResponse<T>> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(HttpResponse<T> httpResponse) {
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
    public abstract void onSuccess(HttpResponse<T> httpResponse);

    /**
     * 返回码不为 0 时回调
     */
    public abstract void onFail(HttpResponse<T> httpResponse);


}
