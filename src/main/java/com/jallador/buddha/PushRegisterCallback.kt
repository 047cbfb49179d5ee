/*
 * Receives the result of the push-service registration. On success it saves the device token in
 * BuddhaApp and replaces the single stored token row in Realm; on failure it only logs.
 */
package com.jallador.buddha

import android.util.Log
import com.jallador.buddha.entity.DeviceToken
import com.tencent.android.tpush.XGIOperateCallback

class PushRegisterCallback : XGIOperateCallback{
    override fun onSuccess(data: Any, flag: Int) {
        val realm = BuddhaApp.getInstance().realm
        val deviceToken = DeviceToken()
        // The cast assumes the service reports the token as a String.
        deviceToken.token = data as String
        BuddhaApp.deviceToken = deviceToken
        realm.beginTransaction()
        // Deleting first keeps only one token row stored.
        realm.delete(DeviceToken::class.java)
        realm.insertOrUpdate(deviceToken)
        realm.commitTransaction()
        Log.e("TPush","注册成功，设备token为：" + data)
    }

    override fun onFail(data: Any, errCode: Int, msg: String) {
        Log.e("TPush","注册失败，错误码：" + errCode + ",错误信息：" + msg)
    }

}
