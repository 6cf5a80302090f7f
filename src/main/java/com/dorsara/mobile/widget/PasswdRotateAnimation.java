package com.dorsara.mobile.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * A card flip about the vertical axis through (centerX, centerY): the view turns away to 90
 * degrees, then comes back from the other side to face the viewer. reverse turns the other way.
 * The listener gets every frame's interpolated time, so a caller swaps the content at 0.5.
 */
public class PasswdRotateAnimation extends Animation {
    private final float centerX;
    private final float centerY;
    private final boolean reverse;
    private Camera camera;
    private InterpolatedTimeListener listener;

    public PasswdRotateAnimation(float centerX, float centerY, boolean reverse, long duration) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.reverse = reverse;
        setDuration(duration);
    }

    public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
        this.listener = listener;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (listener != null) {
            listener.interpolatedTime(interpolatedTime);
        }
        float degrees = 180f * interpolatedTime;
        // Past halfway the far side would show mirrored: turn it so it comes back from -90 to 0.
        if (interpolatedTime >= 0.5f) {
            degrees -= 180f;
        }
        if (reverse) {
            degrees = -degrees;
        }
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

    public interface InterpolatedTimeListener {
        void interpolatedTime(float interpolatedTime);
    }
}
