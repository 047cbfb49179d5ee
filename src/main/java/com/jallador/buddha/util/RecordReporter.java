/*
 * Sends a record report to the server through UserService without waiting for it; the outcome is
 * only logged.
 */
package com.jallador.buddha.util;

import android.util.Log;

import com.jallador.buddha.BuddhaApp;
import com.jallador.buddha.entity.HttpResponse;
import com.jallador.buddha.entity.VerifyInfo;
import com.jallador.buddha.retrofit.UserService;
import com.jallador.buddha.rxjava.HttpResponseObserver;

public class RecordReporter {
    public static void report(int action, int relationId, int physicalTime, String extend) {
        // VerifyInfo.reportRecord packs action, relation id, physical time and the extend string
        // into the object that reportRecord sends.
        VerifyInfo verifyInfo = VerifyInfo.reportRecord(action, relationId, physicalTime, extend);
        reportRecord(verifyInfo);
    }

    public static void reportRecord(VerifyInfo verifyInfo) {
        // Subscribed and observed on new threads, so the callbacks run off the main thread and
        // touch no views.
        BuddhaApp.getRetrofit().create(UserService.class)
                .reportRecord(verifyInfo)
                .observeOn(io.reactivex.schedulers.Schedulers.newThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .subscribe(new HttpResponseObserver<Void>() {
                    // onError, onSuccess and onFail each only write a log line; nothing is
                    // retried.
                    @Override
                    public void onError(Throwable e) {
                        Log.e("=====", "report record error:" + e.getMessage());
                    }

                    @Override
                    public void onSuccess(HttpResponse<Void> voidHttpResponse) {
                        Log.e("=====", "report record success");
                    }

                    @Override
                    public void onFail(HttpResponse<Void> voidHttpResponse) {
                        Log.e("=====", "report record failed");
                    }
                });
    }

}
