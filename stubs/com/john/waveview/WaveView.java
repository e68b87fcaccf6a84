// Stand-in for com.john.waveview.WaveView (a wave progress view not served here): fills its
// height from the bottom to progress% with a plain colour and a gentle wave on the top edge.
package com.john.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {

    private static final int WAVE_COLOR = Color.rgb(0x4C, 0xAF, 0x50);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int progress;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(WAVE_COLOR);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (progress == 0 || width == 0 || height == 0) {
            return;
        }
        float level = height - height * progress / 100f;
        float amplitude = Math.min(height / 40f, level);
        path.reset();
        path.moveTo(0, height);
        path.lineTo(0, level);
        // One full sine period across the width, as quadratic curves.
        path.quadTo(width / 4f, level - 2 * amplitude, width / 2f, level);
        path.quadTo(width * 3 / 4f, level + 2 * amplitude, width, level);
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
