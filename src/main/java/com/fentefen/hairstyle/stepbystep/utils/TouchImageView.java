/*
 * Scales the whole view, not its image matrix, as pinch gestures arrive, keeping the zoom between
 * 1 and maxZoom and pivoting on the gesture's focus. onTouchEvent feeds every event to the
 * detector, then decides from the zoom and the pointer count whether the parent may take the
 * touch.
 */
package com.fentefen.hairstyle.stepbystep.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An image view that zooms by pinch around the pinch's focus, between 1x and the max zoom.
 */
public class TouchImageView extends AppCompatImageView {

    private float maxZoom = 3f;
    private float zoom = 1f;
    private final ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the accumulated zoom: at 2.5, a factor of 1.5 gives 3.75, held to 3; at
                // 1.2, a factor of 0.5 gives 0.6, held to 1.
                zoom = Math.max(1f, Math.min(maxZoom, zoom * detector.getScaleFactor()));
                setPivotX(detector.getFocusX());
                setPivotY(detector.getFocusY());
                setScaleX(zoom);
                setScaleY(zoom);
                return true;
            }
        });
    }

    public void setMaxZoom(float maxZoom) {
        // Takes effect from the next scale step; a zoom already above the new maximum stays there
        // until then.
        this.maxZoom = maxZoom;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // A pinch, and any touch while zoomed, stays with this view rather than the pager.
        getParent().requestDisallowInterceptTouchEvent(zoom > 1f || event.getPointerCount() > 1);
        // Returns true for every event, so this view keeps the whole gesture.
        return true;
    }
}
