/*
 * Shows a full-width dialog with a summary of one SelectedGames entry: its game name, its zone
 * count and its zone name. The background is a drawable looked up by name. The colors are set
 * first, and then each text view is filled from mGame.
 */
package com.dorsara.mobile.ui.game

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.dorsara.mobile.sqlmodel.SelectedGames
import com.dorsara.mobile.ui.ColorManager
import com.dorsara.mobile.ui.ResourceManager
import com.dorsara.thirdlogin.ztapp.R

class GameHistoryResultDialog(context: Activity, val mGame: SelectedGames?, callback: DialogCallback?) : Dialog(context, R.style.GammDialogDimThemeHistory) {
    val mContext: Activity = context
    val callback = callback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gamm_account_zone_history_dialog_view)
        // Called after setContentView so that the window stretches across the screen width while
        // its height follows the content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        val root: LinearLayout = findViewById(R.id.gammHistoryZoneDialogRoot)
        // ResourceManager turns the drawable's name into a resource id at runtime, rather than
        // using a compile-time R reference.
        root.setBackgroundResource(ResourceManager.getInstance().getDrawableId("gamm_selected_zone_bg"))
        ColorManager.getInstance().changeColor1A1A1A(findViewById<TextView>(R.id.gameName))
        ColorManager.getInstance().changeColor8F8F8F(findViewById<TextView>(R.id.zoneCount))
        ColorManager.getInstance().changeColor1A1A1A(findViewById<TextView>(R.id.gammGameZoneName))
        // When mGame is null, the safe call makes the text null, so the view shows nothing.
        findViewById<TextView>(R.id.gameName)?.let {
            it.text = mGame?.gameName
        }
        findViewById<TextView>(R.id.zoneCount)?.let {
            // countZone is placed inside parentheses and followed by the suffix; for example, 3
            // gives "(3)个区".
            it.text = "(${mGame?.countZone})个区"
        }
        findViewById<TextView>(R.id.gammGameZoneName)?.let {
            it.text = mGame?.zoneName
        }

    }

    /**
     * A single selected() hook that the caller passes in and that is kept in callback.
     */
    interface DialogCallback {
        fun selected()
    }
}
