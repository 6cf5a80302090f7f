/*
 * Builds a tappable eye icon that switches an EditText between masked and plain text. genarateView
 * wraps one centered ImageView in a padded FrameLayout and attaches a click handler. On each tap
 * the handler flips isPassVisible, swaps the drawable and sets the matching transformation method
 * on showView. The flag lives on the widget instance, so views made by repeated genarateView calls
 * on one instance share a single visibility state.
 */
package com.dorsara.mobile.widget.common

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import com.dorsara.thirdlogin.ztapp.R
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.wrapContent

class PasswordVisibleWidget {
    /**
     * Given to the icon, but the click handler finds the icon by child index, not by this id.
     */
    val IMAGE_VIEW_ID: Int = 10000

    /**
     * Starts false to match the masked-state drawable the icon is created with.
     */
    var isPassVisible = false

    fun genarateView(context: Context, showView: EditText?): View {
        var passView = context.frameLayout {
            setPadding(context.dip(5), 0, context.dip(15), 0)
            imageView(R.drawable.gamm_rest_password_unvisible) {
                id = IMAGE_VIEW_ID
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER
            }
        }
        // Replaces any params set by the DSL, so the frame is only as wide as the padded icon but
        // spans its parent's full height.
        passView.layoutParams = FrameLayout.LayoutParams(wrapContent, matchParent)

        // Toggles between masked and plain password text
        passView.onClick {
            // Index 0 is safe only while the ImageView stays the frame's first child.
            var view1Image = passView.getChildAt(0) as ImageView
            var unVisableImage = R.drawable.gamm_rest_password_unvisible
            var isVisableImage = R.drawable.gamm_rest_password_visible
            if (isPassVisible) {
                isPassVisible = false
                view1Image.setImageResource(unVisableImage)
                // With a null showView only the icon and flag change; the safe-call skips the text
                // update.
                showView?.transformationMethod = android.text.method.PasswordTransformationMethod.getInstance()
            } else {
                isPassVisible = true
                view1Image.setImageResource(isVisableImage)
                showView?.transformationMethod = android.text.method.HideReturnsTransformationMethod.getInstance()
            }
        }
        return passView
    }
}
