// Stand-in for the MTA (Tencent) statistics SDK: its settings.
package com.tencent.stat;

public class StatConfig {
    public static void setEnableConcurrentProcess(boolean enable) {
    }
}
