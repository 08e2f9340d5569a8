package com.elviro.annetconsultation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.elviro.annetconsultation.bean.DrawPoint;
import com.elviro.annetconsultation.engine.event.DoodleEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * An image the user can doodle on while doodling is switched on. Each finished stroke is posted as
 * a DoodleEvent with the points not yet sent; strokes from a peer are drawn as well.
 */
public class PhotoDrawView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<List<DrawPoint>> strokes = new ArrayList<>();
    private final List<DrawPoint> pendingPoints = new ArrayList<>();
    private List<DrawPoint> stroke;
    private boolean canDoodle;

    public PhotoDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(4);
    }

    public boolean isCanDoodle() {
        return canDoodle;
    }

    public void setCanDoodle(boolean canDoodle) {
        this.canDoodle = canDoodle;
    }

    /** The strokes drawn on the image, local and remote. */
    public List<List<DrawPoint>> getStrokes() {
        return strokes;
    }

    public void clearDoodle() {
        strokes.clear();
        pendingPoints.clear();
        invalidate();
    }

    public void clearPendingPoints() {
        pendingPoints.clear();
    }

    /** Draws a stroke received from the peer, in this view's coordinates. */
    public void setRemotePoints(List<DrawPoint> points) {
        strokes.add(new ArrayList<>(points));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canDoodle) {
            return super.onTouchEvent(event);
        }
        DrawPoint point = new DrawPoint(event.getX(), event.getY());
        if (event.getAction() == MotionEvent.ACTION_DOWN || stroke == null) {
            stroke = new ArrayList<>();
            strokes.add(stroke);
        }
        stroke.add(point);
        pendingPoints.add(point);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            stroke = null;
            EventBus.getDefault().post(new DoodleEvent(pendingPoints));
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (List<DrawPoint> s : strokes) {
            for (int i = 1; i < s.size(); i++) {
                canvas.drawLine(s.get(i - 1).getX(), s.get(i - 1).getY(), s.get(i).getX(), s.get(i).getY(), paint);
            }
        }
    }
}
