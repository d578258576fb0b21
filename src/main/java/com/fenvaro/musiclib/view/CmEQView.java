/*
 * Draws a white, smooth curve through seven points spread evenly across the view width.
 * onSizeChanged places all the points at half the usable height. onDraw rebuilds one reused Path
 * through them as cubic Bézier segments, clamping control and end points so that no y is below
 * minY.
 */
package com.fenvaro.musiclib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.fenvaro.musiclib.util.AppConfig;

/**
 * 等化器曲线view
 */
public class CmEQView extends View {
    private Paint linePaint;
    /**
     * This is a provisional value from the configured screen width; onSizeChanged replaces it with
     * the view width divided by six.
     */
    private int segmentWidth = AppConfig.screenWidth / 6;
    /**
     * Seven points give six segments, which matches the division by six.
     */
    private Point[] points = new Point[7];
    int minY = 0;
    PaintFlagsDrawFilter drawFilter = null;
    private float scale = 0;

    public CmEQView(Context context) {
        super(context);
        initPaint();
    }

    public CmEQView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CmEQView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(4);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        curvePath = new Path();
        controlPoint1 = new Point();
        controlPoint2 = new Point();
        // Two density-independent pixels converted to pixels: with density 3 this is 6.
        minY = (int) (AppConfig.density * 2);
    }
    /**
     * The path and helper points are reused on every draw, so onDraw allocates nothing.
     */
    Path curvePath;
    Point currentPoint;
    Point nextPoint;
    Point controlPoint1;
    Point controlPoint2;

    private Path getPointCurvePath() {

        curvePath.reset();
        if (points != null && points.length != 0) {
            int startIndex = 0;
            currentPoint = points[startIndex];
            curvePath.moveTo(currentPoint.x, currentPoint.y);
            for (int i = startIndex; i < points.length - 1; i++) {
                currentPoint = points[i];
                nextPoint = points[i + 1];
                // The sum is integer-divided before widening: points at x 0 and 100 give 50.
                float wt = (currentPoint.x + nextPoint.x) / 2;//wt是两个相邻控制点之间的结束点
                // Both control points sit at the midpoint x, one at each end's height, so the
                // curve leaves and enters every point horizontally and adjacent segments join
                // smoothly.
                controlPoint1.y = currentPoint.y;
                controlPoint1.x = (int) wt;
                controlPoint2.y = nextPoint.y;
                controlPoint2.x = (int) wt;
                if (controlPoint1.y < minY)
                    controlPoint1.y = minY;

                if (controlPoint2.y < minY)
                    controlPoint2.y = minY;


                // This writes back into points, so a raised end point stays raised for later draws
                // and starts the next segment.
                if (nextPoint.y < minY)
                    nextPoint.y = minY;
                curvePath.cubicTo(controlPoint1.x, controlPoint1.y,
                        controlPoint2.x, controlPoint2.y, nextPoint.x, nextPoint.y);
            }
        }

        return curvePath;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(getPointCurvePath(), linePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The usable height leaves minY free: a 202-pixel view with minY 2 uses 200, so every
        // point sits at y 100.
        h = h - minY;//减去minY
        scale = 1.0f * h / 100;

        Point point0 = new Point();
        point0.x = 0;
        point0.y = h / 2;
        points[0] = point0;
        Point point6 = new Point();
        point6.x = w;
        point6.y = h / 2;
        points[points.length - 1] = point6;
        // A width of 600 puts the points at x 0, 100, …, 600.
        segmentWidth = w / 6;
        for (int i = 1; i < points.length - 1; i++) {
            Point point = new Point();
            point.x = segmentWidth * i;
            point.y = h / 2;
            points[i] = point;
        }
    }

}
