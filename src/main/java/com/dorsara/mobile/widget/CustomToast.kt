/*
 * Shows a Toast whose view is built with Anko layouts on each call, centred on screen. show and
 * longShow build the same vertical box with one dark 12sp text and differ only in duration, while
 * showWithView puts an image beside the text on a caller-chosen background. Every call replaces
 * the view, duration and gravity of this Toast before showing it.
 */
package com.dorsara.mobile.widget

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.Toast
import com.dorsara.thirdlogin.ztapp.R
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.padding
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

class CustomToast constructor(var context: Context) : Toast(context) {

    /**
     * This overload takes text, while the show() call inside it is Toast's own method with no
     * arguments.
     */
    fun show(sequence: CharSequence) {
        val layout = context.verticalLayout {
            setBackgroundResource(R.drawable.gamm_toast_bg);
            padding = dip(10)

            textView {
                textSize = 12f;
                text = sequence;
                setTextColor(Color.parseColor("#141414"))
            }
        }
        duration = Toast.LENGTH_SHORT
        view = layout
        // Gravity is set on each call and places the toast at the centre with no offset.
        setGravity(Gravity.CENTER, 0, 0);
        show();
    }

    fun longShow(sequence: CharSequence) {
        val layout = context.verticalLayout {
            setBackgroundResource(R.drawable.gamm_toast_bg);
            padding = dip(10)

            textView {
                textSize = 12f;
                text = sequence;
                setTextColor(Color.parseColor("#141414"))
            }
        }
        duration = Toast.LENGTH_LONG
        view = layout
        setGravity(Gravity.CENTER, 0, 0);
        show();
    }

    fun showWithView(imageRes: Int, backgraoud: Int, sequence: String, sequenceSize: Float = 14.0f, sequenceColor: Int = Color.WHITE) {
        val layout = context.linearLayout {
            orientation = LinearLayout.HORIZONTAL
            setBackgroundResource(backgraoud);
            padding = dip(18)
            imageView { imageResource = imageRes }
            textView {
                // The 12 left padding is in raw pixels, while the outer padding is converted with
                // dip.
                setPadding(12, 0, 0, 0)
                textSize = sequenceSize;
                text = sequence;
                setTextColor(sequenceColor)
            }
        }
        // This toast always uses the short duration, whatever its content.
        duration = Toast.LENGTH_SHORT
        view = layout
        setGravity(Gravity.CENTER, 0, 0);
        show();
    }

}
