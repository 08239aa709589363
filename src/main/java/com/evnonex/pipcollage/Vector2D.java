package com.evnonex.pipcollage;

/**
 * A point or a difference of points in view pixels, for the drag, pinch and rotate maths.
 */
public class Vector2D {

    private float x, y;

    public Vector2D() {
    }

    public Vector2D(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /** Adds d to this vector in place. */
    public Vector2D add(Vector2D d) {
        x += d.x;
        y += d.y;
        return this;
    }

    public float getLength() {
        return (float) Math.hypot(x, y);
    }

    /**
     * The angle in radians that turns a onto b, in (-pi, pi]; with y pointing down, a positive
     * value turns clockwise on screen.
     */
    public static float getSignedAngleBetween(Vector2D a, Vector2D b) {
        double angle = Math.atan2(b.y, b.x) - Math.atan2(a.y, a.x);
        if (angle > Math.PI) {
            angle -= 2 * Math.PI;
        } else if (angle <= -Math.PI) {
            angle += 2 * Math.PI;
        }
        return (float) angle;
    }
}
