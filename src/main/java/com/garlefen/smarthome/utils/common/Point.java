/*
 * A mutable pair of float coordinates with getters and setters; the no-argument constructor leaves
 * both at 0.
 */
package com.garlefen.smarthome.utils.common;

/**
 * A point with float coordinates, for the chart curves.
 */
public class Point {
    private float x;
    private float y;

    public Point() {
    }

    public Point(float x, float y) {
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
