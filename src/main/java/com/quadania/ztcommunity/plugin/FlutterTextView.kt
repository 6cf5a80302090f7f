/*
 * Hosts a Lottie animation view as a Flutter platform view and lets Dart drive it over a method
 * channel for each instance. onMethodCall dispatches each incoming call by name to a small handler
 * that plays, pauses, loops, rewinds or queries the animation, and each handler replies at once.
 * setText parses a JSON string argument into a composition in the background and shows its final
 * frame. The handler is registered in init and cleared in dispose, so calls stop reaching the view
 * once Flutter disposes it.
 */
package com.quadania.ztcommunity.plugin

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.OnCompositionLoadedListener
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView

/**
 * Flutter creates one instance for each embedded view id, and the id keeps each instance's channel
 * separate from the others on the same screen.
 */
class FlutterTextView(context: Context, messenger: BinaryMessenger, id: Int) :
    PlatformView, MethodChannel.MethodCallHandler {
    private val textView: TextView = TextView(context)
    private val animationView: LottieAnimationView = LottieAnimationView(context)
    /**
     * The channel name ends in the view id, so id 3 gives a name ending in _3, and the Dart side
     * must use that exact name.
     */
    private val methodChannel: MethodChannel = MethodChannel(messenger, "plugins.jane.doe/textview_$id")

    /**
     * Flutter embeds the Lottie view returned here.
     */
    override fun getView(): View {
        return animationView
    }

    /**
     * Clearing the handler stops later Dart calls from reaching a view that Flutter has already
     * torn down.
     */
    override fun dispose() {
        methodChannel.setMethodCallHandler(null)
    }

    // Walks up to the root view and clears its window background via reflection.
    private fun makeWindowTransparent() {
        animationView.post {
            try {
                var parent = animationView.parent ?: return@post
                while (parent.parent != null) {
                    parent = parent.parent
                }
                val classViewRootImpl: Class<*> = parent.javaClass
                val getViewMethod = classViewRootImpl.getDeclaredMethod("getView")
                val rootView = getViewMethod.invoke(parent)
                val field = rootView.javaClass.getDeclaredField("mWindow")
                field.isAccessible = true
                val window = field[rootView]
                (window as Window).setBackgroundDrawable(ColorDrawable(0))
            } catch (e: Exception) {
                Log.d("Animation view", "makeWindowTransparent failed: $e")
            }
        }
    }

    init {
        // Handlers run on the platform thread, so they can touch the view directly.
        methodChannel.setMethodCallHandler(this)
        animationView.addAnimatorUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {}
        })
    }

    override fun onMethodCall(methodCall: MethodCall, result: MethodChannel.Result) {
        // Unknown names reply notImplemented, so the Dart call fails with a MissingPluginException
        // instead of waiting forever.
        when (methodCall.method) {
            "setProgress" -> resetAnimation(methodCall, result)
            "setText" -> setText(methodCall, result)
            "resetAnimation" -> resetAnimation(methodCall, result)
            "playAnimation" -> playAnimation(methodCall, result)
            "pauseAnimation" -> pauseAnimation(methodCall, result)
            "repeat" -> repeat(methodCall, result)
            "isAnimating" -> isAnimating(methodCall, result)
            else -> result.notImplemented()
        }
    }

    private fun resetAnimation(methodCall: MethodCall, result: MethodChannel.Result) {
        // Progress 0 moves to the first frame without starting playback.
        animationView.progress = 0f;
        result.success(null)
    }

    private fun isAnimating(methodCall: MethodCall, result: MethodChannel.Result) {
        // Replies with a Boolean that tells Dart whether playback is running.
        result.success(animationView?.isAnimating)
    }

    private fun playAnimation(methodCall: MethodCall, result: MethodChannel.Result) {
        animationView?.playAnimation()
        result.success(null)
    }

    private fun pauseAnimation(methodCall: MethodCall, result: MethodChannel.Result) {
        animationView?.pauseAnimation()
        result.success(null)
    }

    private fun setProgress(methodCall: MethodCall, result: MethodChannel.Result) {
        animationView?.playAnimation()
        result.success(null)
    }

    private fun repeat(methodCall: MethodCall, result: MethodChannel.Result) {
        // This only sets the view to repeat; playback still needs playAnimation.
        animationView?.loop(true)
        result.success(null)
    }

    private fun setText(methodCall: MethodCall, result: MethodChannel.Result) {
        val locationsLines = methodCall.arguments as String;
        // The listener runs later, so the reply below is sent before the composition is shown, and
        // Dart code awaiting setText can't assume the new animation is visible yet.
        LottieComposition.Factory.fromJsonString(methodCall.arguments as String, object : OnCompositionLoadedListener {
            override fun onCompositionLoaded(composition: LottieComposition?) {
                animationView.imageAssetsFolder = "./"
                // If parsing yields a null composition, the non-null assertion throws inside the
                // listener.
                animationView.setComposition(composition!!)
                // Progress 1.0 shows the last frame, so new content first appears in its finished
                // state.
                animationView.progress = 1.0f
            }
        })
        result.success(null)

    }
}
