/*
 * Clips an ImageView's drawing to a circle centred in the view, with a radius of half the shorter
 * side. One Path is rebuilt on every draw.
 */
package com.zenvirio.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view for profile pictures: whatever it shows is clipped to the largest circle that fits
 * the view.
 */
public class RoundedImageView extends ImageView {

    private final Path circle = new Path();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A 200x120 view gets radius 60: a circle 120 across, centred at (100, 60).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // Before layout the size is 0, so the image is drawn unclipped instead of clipped to
        // nothing.
        if (radius > 0) {
            circle.reset();
            circle.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
            // save and restore keep the clip from applying to anything drawn on this canvas after
            // the image.
            canvas.save();
            canvas.clipPath(circle);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
