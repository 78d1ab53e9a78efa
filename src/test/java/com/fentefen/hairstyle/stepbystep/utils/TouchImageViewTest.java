/*
 * Drives synthetic two-finger pinches through a TouchImageView placed in a FrameLayout and checks
 * its scale. A modest spread must zoom in, a large one must stop at the max zoom of 2, and a full
 * pinch back must return to 1. pinch sends each gesture as first-finger down, second-finger down,
 * ten moves, second-finger up, then up, and event builds each MotionEvent with its fingers placed
 * around one centre.
 */
package com.fentefen.hairstyle.stepbystep.utils;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Pinch zoom stays between 1x and the max zoom. */
@RunWith(RobolectricTestRunner.class)
public class TouchImageViewTest {

    private static void pinch(TouchImageView view, float fromSpan, float toSpan) {
        long down = SystemClock.uptimeMillis();
        float centre = 500;
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, centre, fromSpan));
        // Putting pointer index 1 into the action's index bits marks this as the second finger
        // going down, not the first.
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), centre, fromSpan));
        // Ten moves, 10 ms apart, step the span linearly: for example, 200 to 300 gives 210, 220
        // and so on up to 300.
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(event(down + step * 10, MotionEvent.ACTION_MOVE, centre, fromSpan + (toSpan - fromSpan) * step / 10));
        }
        view.dispatchTouchEvent(event(down + 120, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), centre, toSpan));
        view.dispatchTouchEvent(event(down + 130, MotionEvent.ACTION_UP, centre, toSpan));
    }

    private static MotionEvent event(long time, int action, float centre, float span) {
        // DOWN and UP carry one pointer and every other action carries two. Pointer 0 sits at
        // centre minus half the span and pointer 1 at centre plus half, so their gap equals the
        // span: centre 500 and span 200 give x 400 and 600.
        int count = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP ? 1 : 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int index = 0; index < count; index++) {
            properties[index] = new MotionEvent.PointerProperties();
            properties[index].id = index;
            coords[index] = new MotionEvent.PointerCoords();
            coords[index].x = centre + (index == 0 ? -span : span) / 2;
            coords[index].y = centre;
        }
        return MotionEvent.obtain(time, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pinchZoomStaysBetweenOneAndMaxZoom() {
        FrameLayout page = new FrameLayout(RuntimeEnvironment.getApplication());
        TouchImageView view = new TouchImageView(RuntimeEnvironment.getApplication(), null);
        page.addView(view);
        view.setMaxZoom(2f);

        pinch(view, 200, 300);
        assertTrue(view.getScaleX() > 1.1f && view.getScaleX() < 2f);
        // A ninefold spread, 100 to 900, would overshoot the cap, so the scale must clamp to
        // exactly 2.
        pinch(view, 100, 900);
        assertEquals(2f, view.getScaleX(), 0.001f);
        pinch(view, 900, 100);
        assertEquals(1f, view.getScaleY(), 0.001f);
    }
}
