// Stand-in for the MTA (Tencent) statistics SDK: its settings.
package com.tencent.stat;

public class StatConfig {
    private static volatile boolean enableConcurrentProcess;

    public static void setEnableConcurrentProcess(boolean enable) {
        enableConcurrentProcess = enable;
    }

    public static boolean isEnableConcurrentProcess() {
        return enableConcurrentProcess;
    }
}
