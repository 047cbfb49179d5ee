// Stand-in for the XG (Tencent) push SDK: a push notification that was shown (the app reads none of its details).
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
