// Stand-in for the XG (Tencent) push SDK: a pass-through push message (the app reads none of its details).
package com.tencent.android.tpush;

public class XGPushTextMessage {
}
