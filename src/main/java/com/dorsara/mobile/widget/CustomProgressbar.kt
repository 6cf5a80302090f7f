/*
 * Draws a time-driven progress bar across the screen width: a head line, a rounded frame in the
 * middle and a tail line, filled in stages as a tick count rises. When the view is inflated from
 * layout, onFinishInflate starts a ProgressbarCountTimer that calls setProgress once per tick.
 * setProgress stores the count in curProgress and redraws, and onDraw turns the count into a
 * filled length of singleCoverWidth pixels per tick. onDraw always repaints the empty bar with
 * drawBase first, then picks one of five fill stages, using helpers that share one Paint and one
 * RectF. When the timer ends it notifies progressFinishedCallback, resets through clear() and, if
 * repeat is set, starts a new timer.
 */
package com.dorsara.mobile.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Build
import android.os.CountDownTimer
import android.os.Looper
import android.util.AttributeSet
import android.view.Display
import android.view.WindowManager
import android.widget.ProgressBar
import com.dorsara.thirdlogin.ztapp.R
import org.jetbrains.anko.dip

/**
 * progressbar
 */
class CustomProgressbar : ProgressBar {

    /**
     * Created only in onFinishInflate, so a bar built in code has no timer and never advances on
     * its own.
     */
    lateinit var mCountTimer: ProgressbarCountTimer

    /**
     * Length of one full pass in milliseconds.
     */
    val TIME: Long = 60 * 1000

    /**
     * With null attributes, every styled value below falls back to 0 or false.
     */
    constructor(c: Context) : this(c, null)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        paint = Paint()
        rect = RectF()
        topRectF = RectF()

        // Geometry is based on the default display width, not on the measured width of this view.
        val wm: WindowManager = this.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display: Display = wm.defaultDisplay
        screenWidth = display.width

        val array: TypedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CustomProgressbar)

        // Any attribute missing from the layout reads as 0 (or false), which leaves that size or
        // colour empty.
        mLineHeight = array.getDimensionPixelSize(R.styleable.CustomProgressbar_lineHeight, 0)
        mProgressBarInitColor = array.getColor(R.styleable.CustomProgressbar_initColor, 0)
        mTextHeight = array.getDimensionPixelSize(R.styleable.CustomProgressbar_textHeight, 0)
        mTextRound = array.getDimensionPixelSize(R.styleable.CustomProgressbar_textRound, 0)
        mProgressingColor = array.getColor(R.styleable.CustomProgressbar_progressingColor, 0)
        mRepeat = array.getBoolean(R.styleable.CustomProgressbar_repeat,false)

        // Example: screenWidth 1080 and textRound 40 give singleCoverWidth 20, lineWidth 180 and
        // lineyStart textHeight / 2, the vertical middle of the frame.
        singleCoverWidth = mTextRound / 2
        lineWidth = screenWidth / TOTAL_SPLIT
        lineyStart = mTextHeight / 2F

        // Every line drawn with the shared paint uses the lineHeight attribute as its thickness.
        paint?.strokeWidth = mLineHeight.toFloat()

        // The TypedArray is recycled only after all values are read.
        array.recycle()
    }

    /**
     * doubleLineTicks and tailLineTicks are the progress steps into the double-line and tail
     * phases; clear() resets both.
     */
    var doubleLineTicks = 0
    var tailLineTicks = 0

    private var paint: Paint? = null
    private var rect: RectF? = null
    private var topRectF: RectF? = null
    private var screenWidth = 0 //屏幕宽度
    private var mLineHeight = 0//进度线高度
    private var mProgressBarInitColor = 0//进度线的颜色
    private var mTextHeight = 0//文字的高度
    private var mTextRound = 0
    private var mProgressingColor = 0//进度到当前时候的颜色
    private var mRepeat = false//是否重复循环
    /**
     * The width is cut into 6 parts: the head line fills part 1, the frame spans parts 2 to 5, and
     * the tail line runs from 5 parts to the screen edge.
     */
    val TOTAL_SPLIT = 6f
    val MAIN_SPLIT_PART = (TOTAL_SPLIT - 1)

    //随着进度条进行走动的块的宽度
    private var singleCoverWidth = 0
    //进度条的线长
    private var lineWidth = 0f
    //进度条的线位置
    private var lineyStart = 0f

    override fun onDraw(canvas: Canvas?) {
        // The canvas is restored to this count at the end, so drawing state does not leak to other
        // drawing.
        val saveCount: Int? = canvas?.save()

        drawBase(canvas)

        if (curProgress > 0) {
            // The paint is shared and drawBase leaves it in the initial colour, so the fill colour
            // must be set after drawBase.
            paint?.color = mProgressingColor

            // Pixels filled so far; with singleCoverWidth 20, progress 9 gives 180.
            val coverWidth = singleCoverWidth * curProgress.toFloat()

            // With lineWidth 180, singleCoverWidth 20 and textRound 40, progress 1 to 9 fills the
            // head line, 10 adds the head arc, 11 to 43 grows the double lines, 44 finishes them
            // and adds the tail arc, and 45 onwards grows the tail line.
            if (coverWidth <= lineWidth) {
                //填充区域刚刚在进度条头部开始填充时
                canvas?.drawLine(0f, lineyStart, coverWidth, lineyStart, paint)
            } else if (coverWidth <= lineWidth + singleCoverWidth) {
                //填充了头部一个半圆，并移动至头部圆弧结束的位置
                drawArc(canvas)
                canvas?.drawLine(0f, lineyStart, lineWidth, lineyStart, paint)
            } else if (coverWidth <= lineWidth * MAIN_SPLIT_PART - mTextRound) {
                //移动至尾部圆角开始的地方
                //先框定头部弧线的位置
                drawArc(canvas)
                //并开始做双线的动画，但是尾部绘制的处理将跟随头部位置开始移动
                drawDoubleLine(canvas)
                canvas?.drawLine(0f, lineyStart, lineWidth, lineyStart, paint)
            } else if (coverWidth <= lineWidth * MAIN_SPLIT_PART - singleCoverWidth) {
                //头部圆弧绘制完成截止到中间小直＋线之前
                drawArc(canvas)
                drawDoubleLineFinished(canvas)
                canvas?.drawLine(0f, lineyStart, lineWidth, lineyStart, paint)
                drawArc2(canvas)
            } else {
                //尾部圆弧的开始，
                drawArc(canvas)
                canvas?.drawLine(0f, lineyStart, lineWidth, lineyStart, paint)
                drawArc2(canvas)
                drawDoubleLineFinished(canvas)
                // Ticks past the end of the frame; in the example, progress 47 gives 47 - 880 / 20
                // = 3, a tail line of 60 pixels from 900.
                tailLineTicks = curProgress - ((lineWidth * MAIN_SPLIT_PART - singleCoverWidth) / singleCoverWidth).toInt()
                canvas?.drawLine(lineWidth * MAIN_SPLIT_PART, lineyStart, lineWidth * MAIN_SPLIT_PART + singleCoverWidth * tailLineTicks, lineyStart, paint)
            }
        }

        if (saveCount != null) {
            canvas!!.restoreToCount(saveCount)
        }
    }

    /**
     * 布局加载完成后启动计时器，定时刷新进度条状态
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        // The interval gives screenWidth / singleCoverWidth ticks per TIME: 1080 / 20 = 54 ticks,
        // and 60000 / 54 = 1111 ms. singleCoverWidth is zero when textRound is below 2, so this
        // division uses at least 1.
        val tickInterval = TIME / (screenWidth / singleCoverWidth.coerceAtLeast(1))
        mCountTimer = ProgressbarCountTimer(TIME, tickInterval)
        mCountTimer.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The check is needed because a bar that was not inflated from layout never created a
        // timer.
        if (::mCountTimer.isInitialized) {
            mCountTimer.cancel()
        }
    }

    /**
     * 绘制填充完成的双线，平行
     */
    fun drawDoubleLineFinished(canvas: Canvas?) {
        paint?.style = Paint.Style.FILL
        val doubleStart = lineWidth
        // Draws both full edges of the frame between the two rounded ends, at the top (y 0) and
        // the bottom (y textHeight).
        canvas?.drawLine(doubleStart + mTextRound, 0f, lineWidth * MAIN_SPLIT_PART - mTextRound, 0f, paint)
        canvas?.drawLine(doubleStart + mTextRound, mTextHeight.toFloat(), lineWidth * MAIN_SPLIT_PART - mTextRound, mTextHeight.toFloat(), paint)
    }

    //画双线
    fun drawDoubleLine(canvas: Canvas?) {
        // Ticks past the head arc; in the example, progress 13 gives 13 - 200 / 20 = 3, so each
        // edge extends 60 pixels from lineWidth + textRound.
        doubleLineTicks = curProgress - ((lineWidth + singleCoverWidth) / singleCoverWidth).toInt()
        paint?.style = Paint.Style.FILL
        val doubleStart = lineWidth + mTextRound
        canvas?.drawLine(doubleStart, 0f, doubleStart + singleCoverWidth * doubleLineTicks, 0f, paint)
        canvas?.drawLine(doubleStart, mTextHeight.toFloat(), doubleStart + singleCoverWidth * doubleLineTicks, mTextHeight.toFloat(), paint)
    }

    //画头部圆弧切割线
    fun drawArc(canvas: Canvas?) {
        paint?.style = Paint.Style.STROKE
        topRectF?.left = lineWidth
        topRectF?.top = 0f
        topRectF?.right = lineWidth + (mTextRound.toFloat() * 2)
        topRectF?.bottom = mTextHeight.toFloat()
        // The two 90 degree sweeps from 180 degrees go up and down from the leftmost point,
        // together stroking the left half of the head corner.
        canvas?.drawArc(topRectF, 180f, 90f, false, paint)
        canvas?.drawArc(topRectF, 180f, -90f, false, paint)
    }

    //画尾部圆弧切割线
    fun drawArc2(canvas: Canvas?) {
        paint?.style = Paint.Style.STROKE
        // The box is the last 2 * textRound pixels before the end of the frame, so the arcs trace
        // its right-hand corner.
        topRectF?.left = lineWidth * MAIN_SPLIT_PART - mTextRound.toFloat() * 2
        topRectF?.top = 0f
        topRectF?.right = lineWidth * MAIN_SPLIT_PART
        topRectF?.bottom = mTextHeight.toFloat()
        canvas?.drawArc(topRectF, -90f, 140f, false, paint)
        canvas?.drawArc(topRectF, 0f, 90f, false, paint)
    }

    /**
     * 画进度条的初始状态，圆弧是空心且很细的样式
     * 中间的填充是白色，没有颜色
     */
    fun drawBase(canvas: Canvas?) {
        paint?.color = mProgressBarInitColor
        canvas?.drawLine(0f, lineyStart, lineWidth, lineyStart, paint)
        // API 21 added the drawRoundRect overload taking coordinates; older devices use the same
        // shapes through the shared RectF.
        if (Build.VERSION.SDK_INT >= 21) {
            paint?.style = Paint.Style.STROKE
            canvas?.drawRoundRect(lineWidth, 0f, lineWidth * MAIN_SPLIT_PART, mTextHeight.toFloat(), mTextRound.toFloat(), mTextRound.toFloat(), paint)
            paint?.color = Color.WHITE
            paint?.style = Paint.Style.FILL
            // A white box inset by lineHeight on every side covers the inside of the outline,
            // leaving only a border of line thickness.
            canvas?.drawRoundRect(lineWidth + mLineHeight, 0f + mLineHeight, lineWidth * MAIN_SPLIT_PART - mLineHeight, mTextHeight.toFloat() - mLineHeight, mTextRound.toFloat(), mTextRound.toFloat(), paint)
        } else {
            paint?.style = Paint.Style.STROKE
            rect?.left = lineWidth
            rect?.top = 0f
            rect?.right = lineWidth * MAIN_SPLIT_PART
            rect?.bottom = mTextHeight.toFloat()
            canvas?.drawRoundRect(rect, mTextRound.toFloat(), mTextRound.toFloat(), paint)

            paint?.color = Color.WHITE
            paint?.style = Paint.Style.FILL

            rect?.left = lineWidth + mLineHeight
            rect?.top = 0f + mLineHeight
            rect?.right = lineWidth * MAIN_SPLIT_PART - mLineHeight
            rect?.bottom = mTextHeight.toFloat() - mLineHeight
            canvas?.drawRoundRect(rect, mTextRound.toFloat(), mTextRound.toFloat(), paint)
        }

        // The paint is left in FILL style and the initial colour for the caller.
        paint?.style = Paint.Style.FILL
        paint?.color = mProgressBarInitColor
        // The tail line is drawn in the initial colour, like the head line.
        canvas?.drawLine(lineWidth * MAIN_SPLIT_PART, lineyStart, screenWidth.toFloat(), lineyStart, paint)
    }

    /**
     * It is an inner class so its callbacks can reach the bar's fields and replace mCountTimer.
     */
    inner class ProgressbarCountTimer(millisInFuture: Long, countDownInterval: Long) :
            CountDownTimer(millisInFuture, countDownInterval) {
        var nextProgress = 1

        override fun onFinish() {
            // The callback runs before the reset, so it still sees the last drawn progress.
            progressFinishedCallback?.finished()
            nextProgress = 0
            clear()
            if (mRepeat) {
                // The new timer uses the same interval formula as onFinishInflate and starts its
                // ticks again from 1.
                val tickInterval = TIME / (screenWidth / singleCoverWidth.coerceAtLeast(1))
                mCountTimer = ProgressbarCountTimer(TIME, tickInterval)
                mCountTimer.start()
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            // Post-increment makes the first tick set progress 1, then 2, and so on.
            setProgress(nextProgress++)
        }
    }

    fun clear() {
        doubleLineTicks = 0
        tailLineTicks = 0
        // Assigning progress calls the overridden setProgress(0), which redraws only the empty
        // bar.
        progress = 0
    }

    private var curProgress = 0

    /**
     * super.setProgress is not called, so the value lives only in curProgress and is used by
     * onDraw alone.
     */
    override fun setProgress(progress: Int) {
        curProgress = progress
        // invalidate() is used on the main thread; other threads use postInvalidate().
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            super.invalidate()
        } else {
            super.postInvalidate()
        }
    }

    /**
     * The height of the frame, taken from the textHeight attribute.
     */
    fun getProgressHeight(): Int {
        return mTextHeight
    }

    /**
     * Called from the timer's onFinish at the end of each pass.
     */
    var progressFinishedCallback: ProgressFinishedCallback? = null

    interface ProgressFinishedCallback {
        fun finished()
    }
}
