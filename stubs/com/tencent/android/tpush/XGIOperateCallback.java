// Stand-in for the XG (Tencent) push SDK: the outcome of a push operation such as registration.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
