// IM SDK stand-in: kind of conversation.
package com.tencent;

public enum TIMConversationType {
    C2C, Group
}
