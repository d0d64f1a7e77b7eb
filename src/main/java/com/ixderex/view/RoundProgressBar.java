/*
 * The setters store values and ask for a redraw, and onDraw turns them into a whole percentage.
 * The ring is grey, with a blue arc that starts at the top and runs clockwise, sized from the
 * view's width alone.
 */
package com.ixderex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills with the progress, the percentage in its middle. setMax and setProgress may be
 * called from any thread.
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private volatile int max = 100;
    private volatile int progress = 0;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized void setMax(int max) {
        this.max = max;
        postInvalidate();
    }

    public synchronized void setProgress(int progress) {
        // A value above max is stored as max: with max 100, setProgress(150) keeps 100. The clamp
        // uses the max in force at the time of the call.
        this.progress = Math.min(progress, max);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a width of 120 gives stroke 10, radius 50 and centre 60, so the ring's outer
        // edge sits at 55 and stays inside the view.
        float stroke = getWidth() / 12f;
        float radius = getWidth() / 2f - stroke;
        float centre = getWidth() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.parseColor("#D0D0D0"));
        canvas.drawCircle(centre, centre, radius, paint);
        paint.setColor(Color.parseColor("#2E6FD8"));
        oval.set(centre - radius, centre - radius, centre + radius, centre + radius);
        // 100L keeps progress × 100 in long range. For example, 30 of 200 gives 15%, which is a
        // 54° arc, and max 0 shows 0%.
        int percent = max > 0 ? (int) (100L * progress / max) : 0;
        canvas.drawArc(oval, -90, 360f * percent / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setColor(Color.parseColor("#333333"));
        paint.setTextSize(getWidth() / 5f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(percent + "%", centre, centre + paint.getTextSize() / 3, paint);
    }
}
