/*
 * Holds two integers, the start and end of a rectangle, as one Value; each getter returns what its
 * setter last stored, zero before any set.
 */
package com.fentefen.hairstyle.stepbystep.pageindicator.animation.data.type;

import com.fentefen.hairstyle.stepbystep.pageindicator.animation.data.Value;

public class WormAnimationValue implements Value {

    private int rectStart;
    private int rectEnd;

    public int getRectStart() {return rectStart;}

    public void setRectStart(int rectStart) {this.rectStart = rectStart;}

    public int getRectEnd() {return rectEnd;}

    public void setRectEnd(int rectEnd) {this.rectEnd = rectEnd;}
}
