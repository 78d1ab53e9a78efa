/*
 * Lists the ways PageIndicatorView marks its selected dot; FILL is the only one.
 */
package com.fentefen.hairstyle.stepbystep.pageindicator.animation.type;

/**
 * How the page indicator marks the selected page. FILL: the selected dot is filled, the others
 * are outlined.
 */
public enum AnimationType {
    FILL
}
