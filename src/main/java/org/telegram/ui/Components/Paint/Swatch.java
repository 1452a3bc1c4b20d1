/*
 * A plain mutable holder with public fields and no checks; nothing enforces the 0-1 ranges, so
 * callers keep the values inside them.
 */
package org.telegram.ui.Components.Paint;

/** A paint colour with its place on the colour slider (0-1) and the brush weight (0-1). */
public class Swatch {

    public int color;
    public float colorLocation;
    public float brushWeight;

    public Swatch(int color, float colorLocation, float brushWeight) {
        this.color = color;
        this.colorLocation = colorLocation;
        this.brushWeight = brushWeight;
    }
}
