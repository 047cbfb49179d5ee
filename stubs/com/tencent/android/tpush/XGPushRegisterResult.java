// Stand-in for the XG (Tencent) push SDK: the outcome of a registration (the app reads none of its details).
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
