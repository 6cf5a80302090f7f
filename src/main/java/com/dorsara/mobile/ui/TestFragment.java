/*
 * Headless routing fragment: once its activity exists it either starts the QR scanner at once,
 * when isUsedForQrcode and hasPssspodSn are both true, or registers a callback on GammApplication
 * and asks it to choose the next screen. The callback's routes open the main page, a phone-binding
 * screen chosen by login setting and SIM state, or the scanner, or show an error toast. A
 * successful scanner result is forwarded to QrCodeScannerResultService before the host finishes,
 * and the callback is cleared in onDestroy.
 */
package com.dorsara.mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dorsara.assistlib.common.ActivityChecker;
import com.dorsara.assistlib.router.XRouter;
import com.dorsara.mobile.base.BaseFragment;
import com.dorsara.mobile.base.QrCodeScannerResultService;
import com.dorsara.mobile.base.URLConstants;
import com.dorsara.thirdlogin.req.gamm.GammApplication;
import com.dorsara.thirdlogin.ztapp.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows no UI of its own. It decides the next screen on start, and each route finishes the host
 * activity, the scanner's once its result has come back.
 */
public class TestFragment extends BaseFragment {
    @Override
    public void navigationOnClick() {

    }

    @Override
    public void setStatus() {

    }

    @Override
    public void refreshAllUI() {

    }

    @Override
    public void menuItemOnClick(@NotNull MenuItem item) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // isUsedForQrcode is written by TetstActivity.onCreate from its launch intent.
        if (GammApplication.getInstance().isUsedForQrcode && GammApplication.getInstance().hasPssspodSn()) {
            GammApplication.getInstance().scanQRCode(TestFragment.this);
        } else {
            judgeGotoNext();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The anonymous callback holds a reference to this fragment, so clearing it stops
        // GammApplication from calling back into a destroyed fragment.
        GammApplication.getInstance().setGammApplicationInterface(null);
    }

    /**
     * The callback must be registered before GammApplication.judgeGotoNext is called, so that
     * whichever route it picks has a receiver. Every route but the scanner starts its screen
     * first and then finishes the host; the scanner is started for a result, which needs the host
     * alive.
     */
    public void judgeGotoNext() {
        GammApplication.getInstance()
                .setGammApplicationInterface(new GammApplication.GammApplicationInterface() {
                    @Override
                    public void gotoMain() {
                        GammApplication.getInstance().gotoMainPage(TestFragment.this);
                        if (getSafeRoot() != null) {
                            getSafeRoot().finish();
                        }
                    }

                    @Override
                    public void gotoBindPhone() {
                        BindPhone();
                        if (getSafeRoot() != null) {
                            getSafeRoot().finish();
                        }
                    }

                    @Override
                    public void gotoQrCode() {
                        GammApplication.getInstance().scanQRCode(TestFragment.this);
                    }

                    @Override
                    public void unknowError() {
                        // The host is finished after the toast, so the user lands back where the
                        // host was started from.
                        GammApplication.getInstance().showToast("UnKnow Error");
                        if (getSafeRoot() != null) {
                            getSafeRoot().finish();
                        }
                    }
                });
        // Detached fragments skip the decision, although the callback stays registered until
        // onDestroy.
        if (getActivity() != null) {
            GammApplication.getInstance().judgeGotoNext();
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gamm_activity_test, null);
    }


    /**
     * 扫描二维码结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a RESULT_OK result with request code 49374 and a usable activity is handled; a
        // cancelled scan or any other result leaves the host open.
        if (requestCode == 49374 && resultCode == Activity.RESULT_OK && ActivityChecker.checkActivity(getActivity())) {
            if (data != null) {
                // The scanner's own result intent is retargeted at the service, so the scan extras
                // it carries reach QrCodeScannerResultService unchanged.
                data.setClass(getActivity(), QrCodeScannerResultService.class);
                getActivity().startService(data);
                if (getSafeRoot() != null) {
                    getSafeRoot().finish();
                }
            }
        }
    }



    /**
     * Route choice: ONKEY_LOGIN_ON with a SIM gives SwitchLogin; ONKEY_LOGIN_ON without a SIM (or
     * with no context) gives BindPhoneOKLGLogin; otherwise BindPhoneLogin. The caller finishes the
     * host after this starts the route.
     */
    public void BindPhone() {
        String urlStr = "";
        if (URLConstants.ONKEY_LOGIN_ON) {
            if (hasSimCard(getContext())) {
                urlStr = URLConstants.URL_GOTO_SwitchLogin_Fragment;
            } else {
                urlStr = URLConstants.URL_GOTO_BindPhoneOKLGLogin_Fragment;
            }
        } else {
            urlStr = URLConstants.URL_GOTO_BindPhoneLogin_Fragment;
        }
        new XRouter.XRouterBuilder()
                .from(this)
                .hide()
                .to(urlStr)
                .start();
    }

    /**
     * 判断是是否有SIM手机卡
     *
     * @param context
     * @return true有SIM手机卡
     */
    public boolean hasSimCard(Context context) {
        // A detached fragment has no context, and that counts as no SIM.
        if (context == null) {
            return false;
        }
        boolean hasCard = false;
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);

        // Only ABSENT and UNKNOWN count as no card; every other state, including locked ones such
        // as PIN_REQUIRED, counts as a card present.
        int simState = telMgr.getSimState();
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                hasCard = false;
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                hasCard = false;
                break;
            default:
                hasCard = true;
                break;
        }
        return hasCard;
    }



}
