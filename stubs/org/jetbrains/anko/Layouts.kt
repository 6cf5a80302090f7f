// Stand-in for Anko (org.jetbrains.anko, not served here): the small view-building DSL the app
// calls (linearLayout, verticalLayout, frameLayout holding textView / imageView, with lparams).
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/** A LinearLayout whose children can be given LinearLayout params inside the builder. */
open class _LinearLayout(ctx: Context) : LinearLayout(ctx) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                             init: LinearLayout.LayoutParams.() -> Unit = {}): T {
        layoutParams = LinearLayout.LayoutParams(width, height).apply(init)
        return this
    }
}

/** A FrameLayout whose children can be given FrameLayout params inside the builder. */
open class _FrameLayout(ctx: Context) : FrameLayout(ctx) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                             init: FrameLayout.LayoutParams.() -> Unit = {}): T {
        layoutParams = FrameLayout.LayoutParams(width, height).apply(init)
        return this
    }
}

fun Context.linearLayout(init: _LinearLayout.() -> Unit): LinearLayout = _LinearLayout(this).apply(init)

fun Context.verticalLayout(init: _LinearLayout.() -> Unit): LinearLayout =
        _LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }.apply(init)

fun Context.frameLayout(init: _FrameLayout.() -> Unit): FrameLayout = _FrameLayout(this).apply(init)

/** Builds a TextView and adds it to this layout. */
fun ViewGroup.textView(init: TextView.() -> Unit): TextView {
    val view = TextView(context)
    view.init()
    addView(view)
    return view
}

/** Builds an ImageView and adds it to this layout. */
fun ViewGroup.imageView(init: ImageView.() -> Unit): ImageView {
    val view = ImageView(context)
    view.init()
    addView(view)
    return view
}

fun ViewGroup.imageView(imageResource: Int, init: ImageView.() -> Unit): ImageView =
        imageView { setImageResource(imageResource); init() }
