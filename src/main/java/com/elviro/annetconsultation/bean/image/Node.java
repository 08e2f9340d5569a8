package com.elviro.annetconsultation.bean.image;

import java.io.Serializable;

/** A finding of the AI image analysis, on one slice. */
public class Node implements Serializable {
    private int sliceIndex;

    public int getSliceIndex() {
        return sliceIndex;
    }
}
