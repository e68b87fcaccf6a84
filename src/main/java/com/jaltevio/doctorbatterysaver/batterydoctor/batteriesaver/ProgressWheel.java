package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The level wheel: a grey ring with an arc of progress degrees (0..360) drawn over it, starting at
 * the top and going clockwise. incrementProgress and resetCount are called from worker threads, so
 * they redraw through postInvalidate.
 */
public class ProgressWheel extends View {

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();
    private final float barWidth;
    /**
     * Degrees of arc. Only resetCount lowers it.
     */
    private int progress = 0;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 12dp stroke in pixels, for example 24px at density 2.0.
        barWidth = 12 * getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(barWidth);
        rimPaint.setColor(getResources().getColor(R.color.darkgray));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(barWidth);
        barPaint.setColor(getResources().getColor(R.color.bounceimagecolor));
    }

    public void incrementProgress() {
        progress++;
        postInvalidate();
    }

    public void resetCount() {
        progress = 0;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring is the largest centred circle that fits inside the padding, inset by half the
        // stroke so the stroke stays inside the view.
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = getWidth() - left - getPaddingRight();
        int height = getHeight() - top - getPaddingBottom();
        // Example: a 200x150 content area with a 24px stroke gives diameter 126. The oval then
        // sits at left + 37 and top + 12, and the 12px half-stroke reaches exactly to the top
        // edge.
        float diameter = Math.min(width, height) - barWidth;
        // Zero or below when the view is no wider than the stroke; nothing is drawn then.
        if (diameter <= 0) {
            return;
        }
        float x = left + (width - diameter) / 2;
        float y = top + (height - diameter) / 2;
        circleBounds.set(x, y, x + diameter, y + diameter);
        canvas.drawArc(circleBounds, 0, 360, false, rimPaint);
        // A start of -90 puts the start at 12 o'clock, since 0 is at 3 o'clock. A sweep of 360 or
        // more draws the whole ring.
        canvas.drawArc(circleBounds, -90, progress, false, barPaint);
    }
}
