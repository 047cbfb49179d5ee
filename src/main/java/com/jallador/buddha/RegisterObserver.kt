/*
 * Receives the device registration response from MainActivity and logs the server's message;
 * errors print a stack trace.
 */
package com.jallador.buddha

import android.util.Log
import com.jallador.buddha.entity.HttpResponseOld
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class RegisterObserver : Observer<Any>{
    override fun onNext(value: Any) {
        // The cast assumes each response is an HttpResponseOld.
        logResponse(value as HttpResponseOld<Void>)
    }

    fun logResponse(httpResponse: HttpResponseOld<Void>) {
        Log.e("MTA:",httpResponse.msg)
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
    }

    override fun onSubscribe(d: Disposable) {
    }

    override fun onComplete() {
    }

}
