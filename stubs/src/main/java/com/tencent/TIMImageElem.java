// IM SDK stand-in: image element holding the path of a picture.
package com.tencent;

import java.util.Arrays;
import java.util.List;

public class TIMImageElem extends TIMElem {
    private String path;

    public TIMImageElem() {
        super(TIMElemType.Image);
    }

    /** The picture is kept as given: there is no compression level to apply. */
    public void setLevel(int level) {
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The picture in its three sizes, all of them the given file, the thumbnail last. */
    public List<TIMImage> getImageList() {
        return Arrays.asList(new TIMImage(TIMImageType.Original, path),
                new TIMImage(TIMImageType.Large, path),
                new TIMImage(TIMImageType.Thumb, path));
    }
}
