// IM SDK stand-in: kind of message element.
package com.tencent;

public enum TIMElemType {
    Text, Image, Sound, Video, File, Custom, GroupTips, GroupSystem, SNSTips
}
