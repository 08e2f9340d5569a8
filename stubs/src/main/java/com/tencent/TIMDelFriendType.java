// IM SDK stand-in: how a friend is deleted (both sides).
package com.tencent;

public enum TIMDelFriendType {
    TIM_FRIEND_DEL_BOTH
}
