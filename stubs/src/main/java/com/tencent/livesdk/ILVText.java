// Stand-in for the live-video SDK's text message in a room; the app only passes it on.
package com.tencent.livesdk;

public class ILVText {
}
