// Stand-in for the live-video SDK's custom command in a room; the app only passes it on.
package com.tencent.livesdk;

public class ILVCustomCmd {
}
