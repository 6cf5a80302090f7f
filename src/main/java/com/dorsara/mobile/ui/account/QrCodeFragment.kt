/*
 * Hosts a barcode scanner screen. onCreateView inflates the layout, sets up the toolbar back icon
 * and binds a CaptureManager to the scanner view, then starts decoding with options from the host
 * activity's intent. The lifecycle overrides pass resume, pause, destroy and state saving on to
 * that manager, so scanning follows the fragment's lifecycle. Leaving through the toolbar or the
 * back key first broadcasts the close action, then either finishes the root or hands over to the
 * base class.
 */
package com.dorsara.mobile.ui.account

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar

import com.dorsara.mobile.base.BaseFragment
import com.dorsara.mobile.base.URLConstants
import com.dorsara.thirdlogin.ztapp.R
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.quadania.mobileappsdk.common.IZTLibBase

class QrCodeFragment : BaseFragment() {
    /**
     * Null until onCreateView runs. Every lifecycle forward uses safe calls, so calls made before
     * then do nothing.
     */
    private var mCaptureManager: CaptureManager? = null
    private var mBarcodeView: DecoratedBarcodeView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.gamm_new_qrcode_view, null)
        val mToolbar = v?.findViewById<Toolbar>(R.id.gammToolbarQrcode)
        mToolbar?.setNavigationOnClickListener { this.navigationOnClick() }

        // On Lollipop and later the icon is loaded through the activity's getDrawable; older
        // releases use the Resources overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            v?.findViewById<Toolbar?>(R.id.gammToolbarQrcode)?.
                navigationIcon = getActivity()!!.getDrawable(R.drawable.gamm_toolbar_back_white)
            } else {
            v?.findViewById<Toolbar?>(R.id.gammToolbarQrcode)?.
                navigationIcon = resources.getDrawable(R.drawable.gamm_toolbar_back_white)
        }

        mBarcodeView = v?.findViewById(R.id.gammQrcodeSacnner)
        mCaptureManager = CaptureManager(getActivity(), mBarcodeView)
        // Reads scan options from the host activity's intent and any saved state; decode then
        // starts scanning.
        mCaptureManager?.initializeFromIntent(getActivity()!!.intent, savedInstanceState)
        mCaptureManager?.decode()

        return v
    }

    override fun setStatus() = Unit

    override fun refreshAllUI() = Unit

    override fun menuItemOnClick(item: MenuItem) = Unit

    public override fun onResume() {
        super.onResume()
        mCaptureManager?.onResume()
    }

    public override fun onPause() {
        super.onPause()
        mCaptureManager?.onPause()
    }

    /**
     * The manager is torn down before the base class's onDestroy runs.
     */
    public override fun onDestroy() {
        mCaptureManager?.onDestroy()
        super.onDestroy()
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mCaptureManager?.onSaveInstanceState(outState)
    }

    override fun navigationOnClick() {
        // Broadcasts the close action first, then finishes the activity returned by getSafeRoot if
        // it is not null.
        closeTempUi()
        getSafeRoot()?.finish()
    }

    override fun onBackPressed(): Boolean {
        closeTempUi()
        return super.onBackPressed()
    }

    fun closeTempUi() {
        // Sends an action-only broadcast through the activity held by the IZTLibBase singleton,
        // with no extras attached.
        val intent = Intent()
        intent.action = URLConstants.BROADCAST_ACTION_CLOSETEMPUI
        IZTLibBase.getInstance().activity.sendBroadcast(intent)
    }
}
