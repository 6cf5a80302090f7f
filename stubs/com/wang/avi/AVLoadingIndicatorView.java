// Stand-in for AVLoadingIndicatorView (com.wang.avi, not served here): a loading indicator view.
package com.wang.avi;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A turning arc. show() makes it visible and turning, hide() stops it and hides it.
 */
public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ValueAnimator animator;
    private float angle;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    /**
     * Attributes go only to View; the library's indicator name and color attributes are ignored,
     * and the arc is always white.
     */
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
    }

    /**
     * Shows at once, with none of the delay or minimum shown time of the library's show() and
     * hide().
     */
    public void show() {
        setVisibility(VISIBLE);
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 360f);
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    angle = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        animator.start();
    }

    public void hide() {
        if (animator != null) {
            animator.cancel();
        }
        setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(oval, angle, 270f, false, paint);
    }
}
