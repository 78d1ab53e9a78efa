package com.fentefen.hairstyle.stepbystep.pageindicator.animation.data;

/**
 * Marker interface implemented by the animation value types,
 * such as {@link com.fentefen.hairstyle.stepbystep.pageindicator.animation.data.type.WormAnimationValue}.
 */
public interface Value {

}
