/*
 * A LinearLayout that draws an expanding, fading filled circle over itself and its children from
 * where the user touches. dispatchTouchEvent starts a ripple at the event position when none is
 * running. Each draw then paints one frame, raises timer and posts another invalidate after
 * mRippleRate ms until timer * rate reaches the duration. The radius grows from 0 toward the
 * larger view side while alpha falls linearly from mRippleAlpha. Colour, duration, rate and alpha
 * come from the RippleView styleable attributes.
 */
package com.dorsara.mobile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.dorsara.thirdlogin.ztapp.R;

/**
 * @description: 类似MD Design水波纹
 **/
public class RippleLinearView extends LinearLayout {
    /**
     * With duration 80 and rate 2, a ripple lasts 80 / 2 = 40 frames (timer 0 to 39), and each
     * frame is scheduled 2 ms after the previous one.
     */
    private static final int DEFAULT_RIPPLE_DURATION = 80;
    private static final int DEFAULT_RIPPLE_ALPHA = 80;
    private static final int DEFAULT_RIPPLE_RATE = 2;
    /**
     * Set in onSizeChanged and 0 before the first layout, so earlier circles have zero radius.
     */
    private float radiusMax = 0f;
    private boolean animationRunning = false;
    /**
     * Frame counter. Progress is timer * mRippleRate / mRippleDuration, from 0 up to just under 1.
     */
    private int timer = 0;
    /**
     * Ripple centre in this view's coordinates, taken from the starting event.
     */
    private float x = -1;
    private float y = -1;
    private Paint paint;
    private Handler handler;
    private int mRippleColor;
    private int mRippleDuration;
    private int mRippleRate;
    private int mRippleAlpha;
    private GestureDetector gestureDetector;

    public RippleLinearView(Context context) {
        super(context);
        init(context, null);
    }

    public RippleLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RippleLinearView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * In the layout editor it returns early, so paint and handler stay null there.
     */
    private void init(Context context, AttributeSet attrs) {
        if (isInEditMode())
            return;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleView);
        // Attributes missing from the XML fall back to the resource colour and the defaults above.
        mRippleColor = a.getColor(R.styleable.RippleView_rcolor, getResources().getColor(R.color.c9));
        mRippleDuration = a.getInteger(R.styleable.RippleView_duration, DEFAULT_RIPPLE_DURATION);
        mRippleRate = a.getInteger(R.styleable.RippleView_rate, DEFAULT_RIPPLE_RATE);
        mRippleAlpha = a.getInteger(R.styleable.RippleView_ralpha, DEFAULT_RIPPLE_ALPHA);
        // A Handler built without a Looper binds to the constructing thread's Looper, so the
        // posted invalidate calls run on the UI thread.
        handler = new Handler();
        a.recycle();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mRippleColor);
        paint.setAlpha(mRippleAlpha);
        // A ViewGroup with WILL_NOT_DRAW set skips draw() and calls dispatchDraw directly, so the
        // ripple code would never run without this.
        setWillNotDraw(false);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onShowPress(MotionEvent event) {
                animateRipple(event);
            }
        });

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN sets timer back to 0, so a ripple already running starts growing again from
        // radius 0 at its old centre.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            timer = 0;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void draw(final Canvas c) {
        super.draw(c);
        if (animationRunning) {
            // With the defaults, this ends the ripple once timer reaches 40, because 40 * 2 >= 80.
            if (mRippleDuration <= timer * mRippleRate) {
                animationRunning = false;
                timer = 0;
                return;
            }
            // Each frame schedules the next invalidate, and that is what drives the animation.
            if (needPost) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                    }
                }, mRippleRate);
            }
            // At timer 20 with the defaults the radius is radiusMax * 40 / 80, half the larger
            // side.
            c.drawCircle(x, y, radiusMax * (((float) timer * mRippleRate) / mRippleDuration), paint); //这里变换每次绘制时候透明度
            // Alpha is set after the circle is drawn, so each frame uses the value from the
            // previous frame. At timer 20 it is 80 - 80 * 0.5 = 40.
            paint.setAlpha((int) (mRippleAlpha - mRippleAlpha * (((float) timer * mRippleRate) / mRippleDuration)));
            timer++;
        }
    }

    private boolean needPost = true;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the ripple so that pending posted invalidates paint no circle once they run.
        needPost = true;
        timer = 100;
        animationRunning = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For a 300 x 120 view the largest radius is 300.
        radiusMax = Math.max(w, h);
    }

    public void animateRipple(MotionEvent event) {
        createAnimation(event.getX(), event.getY());
    }

    /**
     * Ignored while disabled or while a ripple runs, so moves during a ripple do not move it.
     * After a ripple ends, the next event of any action starts a new one.
     */
    private void createAnimation(float x, float y) {
        if (this.isEnabled() && !animationRunning) {
            this.x = x;
            this.y = y;
            timer = 0;
            animationRunning = true;
            invalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every dispatched event, not only ACTION_DOWN, tries to start a ripple before the
        // children see it.
        animateRipple(ev);
        return super.dispatchTouchEvent(ev);
    }
}
