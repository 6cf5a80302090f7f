/*
 * Runs a CountDownTimer that shows the remaining whole seconds on an optional TextView and
 * restores its label when done. isCountDown is true from the first tick until finish. The optional
 * callback runs after the label is reset.
 */
package com.dorsara.mobile.widget

import android.os.CountDownTimer
import android.widget.TextView
import com.dorsara.mobile.widget.common.VerifyCodeWidget

class TimeCountDown(val textView: TextView?, millisInFuture: Long, countDownInterval: Long,
                    val saiVerifyCodeCallback: VerifyCodeWidget.SaiVerifyCodeCallback?) :
        CountDownTimer(millisInFuture, countDownInterval) {

    constructor(textView: TextView?, millisInFuture: Long, countDownInterval: Long) : this(textView, millisInFuture, countDownInterval, null)

    @JvmField var isCountDown: Boolean = false
    fun isCountDown() = isCountDown
    fun setCountDown(countDown: Boolean) { isCountDown = countDown }

    override fun onFinish() {
        isCountDown = false
        textView?.text = "获取验证码"
        saiVerifyCodeCallback?.doSai()
    }

    override fun onTick(millisUntilFinished: Long) {
        isCountDown = true
        // Integer division truncates, so 4500 ms left shows 4.
        textView?.text = "重新发送(${millisUntilFinished / 1000})"
    }
}
