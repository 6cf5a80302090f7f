/*
 * Gives the user two ways to leave this prompt. Unbind routes to an empty middle page carrying the
 * current default uid. Rebind first queries the required verification type and then routes to the
 * safety-verification page. Both paths clear the application's handling-1078 flag before acting
 * and finish the host activity, and onDestroy clears it again. Views are bound in onCreateView,
 * while theming in initViews runs from onActivityCreated and again from refreshAllUI, so it can be
 * reapplied when the color mode changes.
 */
package com.dorsara.mobile.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorsara.assistlib.common.ActivityChecker;
import com.dorsara.assistlib.container.RootActivity;
import com.dorsara.assistlib.router.XRouter;
import com.dorsara.mobile.base.BaseFragment;
import com.dorsara.mobile.base.SafetyVerifyCallback;
import com.dorsara.mobile.base.SafetyVerifyFragment;
import com.dorsara.mobile.base.VerifyConstants;
import com.dorsara.mobile.netmodel.VerifyTypeResBean;
import com.dorsara.mobile.ui.ColorManager;
import com.dorsara.mobile.ui.ResourceManager;
import com.dorsara.mobile.utils.CommonImageLoader;
import com.dorsara.mobile.utils.StatusBarUtil;
import com.dorsara.thirdlogin.req.gamm.GammApplication;
import com.dorsara.thirdlogin.ztapp.R;
import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

/**
 * @Description: 设备信任提示
 */
public class Error1078Fragment extends BaseFragment {

    View toolBarRoot;
    TextView toolBartitle;

    ImageView errorImg;
    TextView tips;
    Button rebind;
    Button unbind;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    /**
     * Applies the current color mode to the status-bar icon style, the backgrounds and text
     * colors, and drawables that ResourceManager looks up by name.
     */
    void initViews() {
        if (ColorManager.getInstance().isLightMode()) {//配色相响应
            StatusBarUtil.StatusBarLightMode(getSafeRoot(), true);
        } else {
            StatusBarUtil.StatusBarLightMode(getSafeRoot(), false);
        }
        ColorManager.getInstance().changeColorF3F3F3(getRootView());
        CommonImageLoader.loadImage(ResourceManager.getInstance().getDrawableId("gamm_error1078_bg02"), errorImg);
        ColorManager.getInstance().changeColor8F8F8F(tips);

        ResourceManager.getInstance().setBackGroundDrawable(rebind, "gamm_sdk_r1_corner_r1_bg");
        ColorManager.getInstance().changeColor1A1A1A(toolBartitle);
        ColorManager.getInstance().changeColorFFFFFF(toolBarRoot);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's layout params are not resolved
        // against the container.
        final View view = inflater.inflate(R.layout.gamm_error_1078, null);
        toolBartitle = view.findViewById(R.id.gammToolbarTitle);
        toolBarRoot = view.findViewById(R.id.gammToolbar);
        // The title text is fixed here rather than read from resources.
        toolBartitle.setText("重新验证");
        errorImg = view.findViewById(R.id.gamm_error1078_Image);
        tips = view.findViewById(R.id.gamm_error1078_title);
        rebind = view.findViewById(R.id.gamm_error1078_rebind);
        unbind = view.findViewById(R.id.gamm_error1078_unbind);
        rebind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handlerRebind();
            }
        });
        unbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handlerUnbind();
            }
        });
        return view;
    }


    //解除绑定
    public void handlerUnbind() {
        // The flag is cleared before the null-activity check, so it resets even when no root
        // activity is attached.
        GammApplication.getInstance().setHandling1078(false);
        String uid = GammApplication.getInstance().getCurrentDefaultUid();
        RootActivity activity = getRoot();
        if (activity == null) return;
        // The current fragment is hidden and the target is started for the code1078 result; the
        // host activity is finished right after launching.
        new XRouter.XRouterBuilder()
                .from(activity.getCurAttachedFragment())
                .hide()
                .to("gamm://midempty?" + EmptyMiddleFragment.Companion.getUID() + "=" + uid)
                .startForResult(VerifyConstants.INSTANCE.getCode1078());
        activity.finish();
    }

    //重新绑定 需要验证
    public void handlerRebind() {
        GammApplication.getInstance().setHandling1078(false);
        String uid = GammApplication.getInstance().getCurrentDefaultUid();
        RootActivity activity = getRoot();
        if (activity == null) return;
        // Asynchronous query. In the callback, msg supplies the uid for the route, and the
        // activity is finished whether the query succeeds or fails.
        GammApplication.getInstance().queryVerifyType(VerifyConstants.INSTANCE.getIdentity(), uid, new SafetyVerifyCallback() {
            @Override
            public void onFinished(boolean aBoolean, @NotNull String msg, @Nullable VerifyTypeResBean verifyTypeResBean) {
                if (aBoolean) {
                    // The activity may have gone away while the query ran, so routing happens only
                    // if ActivityChecker accepts it; finish still runs either way.
                    if (ActivityChecker.checkActivity(activity)) {
                        new XRouter.XRouterBuilder()
                                .from(activity.getCurAttachedFragment())
                                .hide()
                                .to("gamm://safeverify?" + SafetyVerifyFragment.Companion.getDATA() + "=" + new Gson().toJson(verifyTypeResBean) + "&991&" + SafetyVerifyFragment.Companion.getUID() + "=" + msg + "&991&" + SafetyVerifyFragment.Companion.getSCEEN() + "=" + VerifyConstants.INSTANCE.getIdentity())
                                .startForResult(VerifyConstants.INSTANCE.getCode1078());
                    }
                } else {
                    GammApplication.getInstance().setHandling1078(false);
                }
                activity.finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag here also covers leaving the screen without pressing either button.
        GammApplication.getInstance().setHandling1078(false);
    }

    @Override
    public void navigationOnClick() {

    }

    @Override
    public void menuItemOnClick(@NotNull MenuItem item) {

    }

    @Override
    public void setStatus() {
        setBgResource(ColorManager.getInstance().getColorFFFFFF());
    }

    @Override
    public void refreshAllUI() {
        initViews();
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }
}
