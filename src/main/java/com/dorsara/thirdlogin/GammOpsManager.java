package com.dorsara.thirdlogin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.dorsara.thirdlogin.model.GammBaseReq;
import com.dorsara.thirdlogin.model.GammLoginReq;
import com.dorsara.thirdlogin.ui.GammDownloadActivity;
import com.dorsara.thirdlogin.util.GammLog;
import com.dorsara.thirdlogin.util.GammReflect;

/**
 * 类GAMMOpsManager.java的实现描述：sdk第三方登录业务管理类
 */

public class GammOpsManager {

    private static GammOpsManager instance;

    private GammOpsManager() {
    }

    private String appId;

    /**
     * Lazy singleton without locking; the one instance keeps the appId between calls.
     */
    public static GammOpsManager getInstance() {
        if (null == instance) {
            instance = new GammOpsManager();
        }
        return instance;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void gotoDownload(Context context) {
        Intent intent = new Intent(context, GammDownloadActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The cast to GammLoginReq throws for any other GammBaseReq subtype. A packed version below
     * 111 (for example 110, or 0 when the client is missing) opens the download screen instead.
     */
    public void startGammClientLoginAuth(final Context context, GammBaseReq req) {
        GammLoginReq mReq = (GammLoginReq) req;

        // 客户端版本过低时引导下载
        if(getCurVersionName(context) < 111){
            gotoDownload(context);
            return;
        }

        String scheme = "gamm://thirdlogin" + GammReflect.buildUriQuerys(mReq);
        scheme = scheme + "&appId=" + appId;
        GammLog.i("login scheme: " + scheme);
        Intent intent = new Intent();
        intent.addCategory("com.dorsara.thirdlogin.category.SAFEGUARD");
        intent.setComponent(null);
        if (Build.VERSION.SDK_INT >= 15) {
            intent.setSelector(null);
        }
        // Pinning the package, with component and selector cleared, restricts which app can
        // resolve the VIEW intent.
        intent.setPackage("com.dorsara.mobile");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(scheme));
        context.startActivity(intent);
    }


    /**
     * Packs the first three versionName segments into one number, using each segment's leading
     * digits and capping the later two at 9. For example, "1.2.0-beta" gives 120 and "2.10.3"
     * gives 293. A missing package returns 0.
     */
    private int getCurVersionName(Context ctx) {
        int n = 0;
        try {
            String VERSION = "";
            PackageInfo packInfo = ctx.getPackageManager().getPackageInfo("com.dorsara.mobile", 0);
            VERSION = packInfo.versionName;
            String[] parts = VERSION.split("\\.");
            for (int i = 0; i < 3; i++) {
                String digits = i < parts.length ? parts[i].replaceAll("\\D.*$", "") : "";
                int part = digits.length() == 0 ? 0 : Integer.parseInt(digits);
                n = n * 10 + (i == 0 ? part : Math.min(part, 9));
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NumberFormatException e) {
        }

        GammLog.i("gamm version: " + n);

        return n;
    }
}
