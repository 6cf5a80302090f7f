/*
 * Hosts a phone-number registration form and a custom-account registration form as two pager tabs,
 * and sends the current tab's form to a registration endpoint when the toolbar's right button is
 * tapped. subCreateView sets up that button. Its click handler reads getRegisterInfo from the
 * fragment for the current tab, builds a parameter map and passes it to register. register shows a
 * loading indicator and posts asynchronously. Every callback hides the indicator, and a successful
 * reply opens the success dialog, whose dismissal finishes the root.
 */
package com.dorsara.mobile.ui.account

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.dorsara.assistlib.common.ActivityChecker
import com.dorsara.assistlib.network.ZTHttpService
import com.dorsara.mobile.netmodel.BaseNetBean
import com.dorsara.thirdlogin.req.gamm.GammApplication
import com.dorsara.thirdlogin.req.gamm.base.BaseHttpAsyncCallback
import com.dorsara.thirdlogin.ztapp.R

import okhttp3.Request

import org.jetbrains.anko.sdk27.coroutines.onClick

class AccountRegisterFragment : TabLayoutViewPagerFragment() {

    /**
     * These are fields so that subGetItem hands the pager these same instances and the click
     * handler reads input from the forms the user actually filled in.
     */
    var mPhoneRegisterFragment: AccountPhoneRegisterFragment = AccountPhoneRegisterFragment()
    var mSpecialRegisterFragment: AccountSpecialRegisterFragment = AccountSpecialRegisterFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Title order must match subGetItem's positions and the two items that count() reports.
        setTabLayoutTitle(arrayOf("手机账号", "个性账号"))
    }

    override fun subGetItem(position: Int): Fragment {
        return when (position) {
            0 -> mPhoneRegisterFragment
            1 -> mSpecialRegisterFragment
            else -> mPhoneRegisterFragment

        }
    }

    override fun subCreateView(view: View?) {
        buildToolbar(view, "注册账号", R.color.c10, R.color.c7, R.drawable.gamm_toolbar_back_black)
        // The right-hand toolbar TextView is hidden by default and is made visible here to act as
        // the submit button.
        view?.findViewById<TextView>(R.id.gammToolbarRight)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.gammToolbarRight)?.text = "注册"
        view?.findViewById<TextView>(R.id.gammToolbarRight)?.setTextColor(resources.getColor(R.color.c10))
        view?.findViewById<TextView>(R.id.gammToolbarRight)?.onClick {
            // Tab 0 registers with a phone number, any other tab with a custom account name
            if (mViewPager?.currentItem == 0) {
                val info = mPhoneRegisterFragment.getRegisterInfo()
                // A null result from getRegisterInfo sends nothing and shows no loading indicator.
                info?.let {
                    // Null fields become empty strings so all four keys are always sent; here
                    // account takes the phone value, so phone and account carry the same string.
                    val params = mutableMapOf<String, Any>().apply {
                        put("phone", it.phone ?: "")
                        put("password", it.passowrd ?: "")
                        put("account", it.phone ?: "")
                        put("mpcode", it.verifyCode ?: "")
                    }
                    register(params)
                }

            } else {
                val info = mSpecialRegisterFragment.getRegisterInfo()
                info?.let {
                    // The keys are the same as on the phone tab; only account differs, and it
                    // comes from spcecial.
                    val params = mutableMapOf<String, Any>().apply {
                        put("phone", it.phone ?: "")
                        put("password", it.passowrd ?: "")
                        put("account", it.spcecial ?: "")
                        put("mpcode", it.verifyCode ?: "")
                    }
                    register(params)
                }
            }
        }
    }

    fun register(params : Map<String,Any>){
        // The loading indicator is shown before enqueue, and each callback below hides it whatever
        // the outcome.
        this.showCommonLoading()
        ZTHttpService.post().addParams(params).url("https://api.example/manito/user/reg").enqueue(object : BaseHttpAsyncCallback<BaseNetBean<Any>>() {
            override fun onSuccess(request: Request?, t: BaseNetBean<Any>): Boolean {
                // When the base class's onSuccess returns false, no dialog is shown and false is
                // passed back to the caller.
                if(!super.onSuccess(request, t)){
                    hideCommonLoading()
                    return false
                }
                hideCommonLoading()
                // The dialog needs a live activity, which is why activity!! appears only after
                // this check.
                if(ActivityChecker.checkActivity(activity)){
                    AccountRegisterSuccessDialog(activity !!,object:AccountRegisterSuccessDialog.DismissCallback{
                        override fun onDismiss() {
                            getRoot().finish()
                        }

                    }).show()
                }
                return true
            }

            override fun onNetFailure(request: Request?, e: Throwable?) {
                super.onNetFailure(request, e)
                hideCommonLoading()
                // Shared app-level failure handling runs only after the local indicator is hidden.
                GammApplication.getInstance().onNetFailure()
            }

            override fun onServerFailure(request: Request?, code: Int, error: String?) {
                super.onServerFailure(request, code, error)
                hideCommonLoading()
                GammApplication.getInstance().onServerFailure()
            }
        })
    }

    override fun refreshAllUI() {
    }

    override fun setStatus() {
        setBgResource(R.color.c7)
    }

    override fun count(): Int {
        // This must stay equal to the number of tab titles and subGetItem cases.
        return 2
    }

    override fun navigationOnClick() {
        getRoot().finish()
    }

    override fun menuItemOnClick(item: MenuItem) {

    }
}
