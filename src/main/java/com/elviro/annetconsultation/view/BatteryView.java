/*
 * Draws a battery gauge: a grey outline and a fill whose width follows the clamped power level,
 * green above 20 and red at 20 or below.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A battery outline filled to the power level (0-100).
 */
public class BatteryView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int power = 100;

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPower(int power) {
        // Clamps to 0..100, so 150 shows full and -5 shows empty; invalidate redraws with the new
        // level.
        this.power = Math.max(0, Math.min(100, power));
        invalidate();
    }

    public int getPower() {
        return power;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(power > 20 ? Color.GREEN : Color.RED);
        // The fill sits inside the 1px outline: on a 104px-wide view at power 50 it spans 2 to 52.
        // The float division keeps partial pixels.
        canvas.drawRect(2, 2, 2 + (getWidth() - 4) * power / 100f, getHeight() - 2, paint);
    }
}
