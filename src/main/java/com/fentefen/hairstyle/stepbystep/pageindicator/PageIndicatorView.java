/*
 * Draws one dot for each page of the attached pager, centred in a row, and redraws when the pager
 * selects another page. setViewPager must be called first; until then, or while the pager has no
 * adapter, onDraw draws nothing.
 */
package com.fentefen.hairstyle.stepbystep.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.fentefen.hairstyle.stepbystep.pageindicator.animation.type.AnimationType;

/**
 * One dot a page of the pager it is given, centred in a row; the selected page's dot follows the
 * pager.
 */
public class PageIndicatorView extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private AnimationType animationType = AnimationType.FILL;
    private ViewPager viewPager;
    private int selection;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Four density-independent pixels, so dots keep their size across screens; the stroke
        // width and the spacing are both derived from this value.
        radius = 4 * getResources().getDisplayMetrics().density;
        fillPaint.setColor(Color.GRAY);
        strokePaint.setColor(Color.GRAY);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(radius / 2);
    }

    public void setAnimationType(AnimationType animationType) {
        this.animationType = animationType;
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Reads the current page at once, since the listener only hears of later changes.
        selection = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selection = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        // The count is read on every draw, so a change in the number of pages shows at the next
        // invalidate.
        int count = viewPager.getAdapter().getCount();
        float spacing = radius * 4;
        // Centres the row on the view. With radius 4, spacing 16 and three pages in a 200-pixel
        // view, x starts at 100 - 16 = 84, giving dots at 84, 100 and 116.
        float x = getWidth() / 2f - spacing * (count - 1) / 2f;
        for (int index = 0; index < count; index++, x += spacing) {
            // FILL: the selected dot is filled, the others only outlined.
            boolean filled = index == selection || animationType != AnimationType.FILL;
            canvas.drawCircle(x, getHeight() / 2f, radius, filled ? fillPaint : strokePaint);
        }
    }
}
