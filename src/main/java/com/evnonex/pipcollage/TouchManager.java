package com.evnonex.pipcollage;

import android.view.MotionEvent;

/**
 * Keeps the current and previous position of up to maxPointers fingers, by pointer index. A
 * finger going down or up restarts the previous positions, so the next move has no jump.
 */
public class TouchManager {

    private final Vector2D[] points, previousPoints;
    private int pressCount;

    public TouchManager(int maxPointers) {
        points = new Vector2D[maxPointers];
        previousPoints = new Vector2D[maxPointers];
    }

    public void update(MotionEvent event) {
        int action = event.getActionMasked();
        pressCount = 0;
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            return;
        }
        boolean restart = action != MotionEvent.ACTION_MOVE;
        int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        for (int i = 0; i < event.getPointerCount() && pressCount < points.length; i++) {
            if (i == lifted) {
                continue;
            }
            Vector2D point = new Vector2D(event.getX(i), event.getY(i));
            previousPoints[pressCount] = restart || points[pressCount] == null ? point : points[pressCount];
            points[pressCount++] = point;
        }
    }

    public int getPressCount() {
        return pressCount;
    }

    public Vector2D getPoint(int i) {
        return points[i];
    }

    public Vector2D getPreviousPoint(int i) {
        return previousPoints[i];
    }

    /** A new vector: how far pointer i moved since the previous event. */
    public Vector2D moveDelta(int i) {
        return difference(previousPoints[i], points[i]);
    }

    /** From pointer a to pointer b now. */
    public Vector2D getVector(int a, int b) {
        return difference(points[a], points[b]);
    }

    /** From pointer a to pointer b at the previous event. */
    public Vector2D getPreviousVector(int a, int b) {
        return difference(previousPoints[a], previousPoints[b]);
    }

    private static Vector2D difference(Vector2D from, Vector2D to) {
        return new Vector2D(to.getX() - from.getX(), to.getY() - from.getY());
    }
}
