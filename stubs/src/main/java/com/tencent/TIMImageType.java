// IM SDK stand-in: size of an image in an image element.
package com.tencent;

public enum TIMImageType {
    Original, Thumb, Large
}
