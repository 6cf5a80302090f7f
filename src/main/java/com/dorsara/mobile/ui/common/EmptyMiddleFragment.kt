/*
 * Sends an account-unbind request as soon as the fragment is created, shows only a loading view
 * meanwhile, and closes its host once the request settles. The uid is read from the fragment's
 * bundle under the UID key and falls back to an empty string when absent. The BaseFragment UI
 * hooks are left empty. Every response path ends in closeSelf, which hides the loading view,
 * passes -1 to safeRoot's setSafeResult and finishes safeRoot.
 */
package com.dorsara.mobile.ui.common

import android.os.Bundle
import android.view.MenuItem
import com.dorsara.assistlib.network.ZTHttpService
import com.dorsara.mobile.base.BaseFragment
import com.dorsara.mobile.netmodel.BaseNetBean
import com.dorsara.thirdlogin.req.gamm.GammApplication
import com.dorsara.thirdlogin.req.gamm.base.BaseHttpAsyncCallback
import com.dorsara.thirdlogin.ztapp.R
import okhttp3.Request

class EmptyMiddleFragment : BaseFragment() {
    companion object {
        val UID = "uid"
    }
    override fun refreshAllUI() {
    }

    override fun menuItemOnClick(item: MenuItem) {
    }

    override fun navigationOnClick() {
    }

    override fun setStatus() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity!!.window.setBackgroundDrawableResource(R.drawable.gamm_dialog_bg)
    showCommonLoading()
        val mapParam = mutableMapOf<String, Any>()
        val uid = getBundle()?.getString(UID).orEmpty()
        mapParam.put("uid", uid)
        // Unbind the account; the fragment closes itself whatever the outcome
        ZTHttpService.post()
            .addParams(mapParam)
            .url("https://api.example/manito/account/unbind")
            .enqueue(object :
                BaseHttpAsyncCallback<BaseNetBean<Any>>() {
                override fun onNetFailure(mRequest: Request?, e: Throwable?) {
                    super.onNetFailure(mRequest, e)
                    closeSelf()
                }

                override fun onServerFailure(mRequest: Request?, mCode: Int, message: String?) {
                    super.onServerFailure(mRequest, mCode, message)
                    closeSelf()
                }

                // super.onSuccess decides whether the reply counts as success. Only in that case
                // is the current default uid cleared, and closeSelf runs on both branches.
                override fun onSuccess(mRequest: Request?, mData: BaseNetBean<Any>?): Boolean {
                    if (!super.onSuccess(mRequest, mData)) {
                        closeSelf()
                        return false
                    }
                    GammApplication.getInstance().setCurrentDefaultUid("")
                    closeSelf()
                    return true
                }

            })
        // This runs right after enqueue returns, before any callback fires. onDestroy resets the
        // same flag again.
        GammApplication.getInstance().setHandling1078(false)
    }

    fun closeSelf(){
        hideCommonLoading()
        // safeRoot is nullable. Without a host, these two calls are skipped and only the loading
        // view is hidden.
        safeRoot?.setSafeResult(-1)
        safeRoot?.finish()
    }

    override fun onDestroy() {
        GammApplication.getInstance().setHandling1078(false)
        super.onDestroy()
    }


}
