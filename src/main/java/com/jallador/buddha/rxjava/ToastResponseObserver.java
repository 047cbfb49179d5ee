package com.jallador.buddha.rxjava;

import android.widget.Toast;

import com.jallador.buddha.BuddhaApp;
import com.jallador.buddha.entity.HttpResponse;

/**
 * An HttpResponseObserver for the login and donate screens: a refused reply shows the server's msg,
 * a network error a fixed message, both as a toast.
 */
public abstract class ToastResponseObserver<T> extends HttpResponseObserver<T> {

    @Override
    public void onFail(HttpResponse<T> response) {
        Toast.makeText(BuddhaApp.getInstance(), response.getMsg(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(BuddhaApp.getInstance(), "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
    }
}
