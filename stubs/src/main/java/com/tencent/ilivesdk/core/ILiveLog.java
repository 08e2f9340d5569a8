// Stand-in for the live-video SDK's log switch; the stand-in writes no SDK log.
package com.tencent.ilivesdk.core;

public class ILiveLog {
    public enum TILVBLogLevel {
        DEBUG
    }

    private static TILVBLogLevel level;

    public static void setLogLevel(TILVBLogLevel logLevel) {
        level = logLevel;
    }
}
