/*
 * Rotates a view about the vertical axis between two angles while moving it along the depth axis,
 * pivoting around a given center point. The Camera is created in initialize, which the animation
 * framework runs before applyTransformation, and each frame builds its matrix from that camera.
 */
package com.belbedor.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class Rotate3dAnimation extends Animation {
    private final float centerX;
    private final float centerY;
    private final float depthZ;
    private final float fromDegrees;
    private final boolean reverse;
    private final float toDegrees;
    private Camera camera;

    public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
            float depthZ, boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depthZ = depthZ;
        this.reverse = reverse;
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        float fromDegrees = this.fromDegrees;
        // Linear interpolation between the angles: going from 0 to 90 at interpolatedTime 0.5
        // gives 45 degrees.
        float degrees = interpolatedTime * (toDegrees - fromDegrees) + fromDegrees;
        float centerX = this.centerX;
        float centerY = this.centerY;
        Camera camera = this.camera;
        Matrix matrix = t.getMatrix();
        camera.save();
        // With reverse set, depth grows from 0 to depthZ over the run; otherwise it shrinks from
        // depthZ to 0.
        if (reverse)
            camera.translate(0.0F, 0.0F, depthZ * interpolatedTime);
        else
            camera.translate(0.0F, 0.0F, depthZ * (1.0F - interpolatedTime));
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        // Restoring undoes this frame's translate and rotate so they do not build up on the next
        // frame.
        camera.restore();
        // Moving the center to the origin before the camera matrix and back after it makes the
        // turn happen around centerX, centerY instead of the view's top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }
}
