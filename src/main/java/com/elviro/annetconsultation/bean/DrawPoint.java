/*
 * A mutable pair of float coordinates whose setters let a stroke adjust a point in place instead
 * of replacing it.
 */
package com.elviro.annetconsultation.bean;

/** A point of a doodle stroke. */
public class DrawPoint {
    private float x;
    private float y;

    public DrawPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
