/*
 * Keeps one day, night or automatic colour mode for the SDK's screens. It applies that mode to
 * AppCompat's default night mode and saves it in shared preferences under BaseGammData.COLOR_MODE.
 * Callers use the shared instance from getInstance(), which needs init(Context) before any mode is
 * saved or any colour is applied. The mode loads lazily on the first isLightMode() or isAuto()
 * call, or is set directly through setLightMode. Each getColor method returns a colour resource id
 * for the current light flag, and its changeColor pair applies that colour as a View background or
 * as TextView text colour.
 */
package com.dorsara.mobile.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.dorsara.assistlib.common.SharedPreferencesCompat;
import com.dorsara.thirdlogin.req.gamm.GammApplication;
import com.dorsara.thirdlogin.req.gamm.base.BaseGamm;
import com.dorsara.thirdlogin.ztapp.R;

public class ColorManager {


    public static final String COLOR_KEY = "barColor";
    /**
     * Modes are saved as these strings, and setLightMode(String) acts only on these three.
     */
    public static final String COLOR_MODE_Day = "0";      //昼间模式
    public static final String COLOR_MODE_Night = "1";    //夜间模式
    public static final String COLOR_MODE_AUTO = "2";     //自动模式


    /**
     * Created on the first getInstance() call and then reused; the public constructor still allows
     * separate instances, each with its own state.
     */
    public static ColorManager instance;

    public static ColorManager getInstance() {
        if (instance == null) {
            instance = new ColorManager();
        }
        return instance;
    }

    /**
     * Set by init. While it is null the mode is not saved, the lazy load uses the day default, and
     * every changeColor method returns without doing anything.
     */
    public Context context;

    public ColorManager() {
    }

    public void init(Context con) {
        this.context = con;
    }


    /**
     * isLightMode starts true and colorMode starts null; a null or empty colorMode is what makes
     * isLightMode() and isAuto() load the saved mode.
     */
    private boolean isLightMode = true;
    private String colorMode = null;
    private boolean isAuto = false;

    public boolean isLightMode() {
        // Loading goes through setLightMode(String), so it also sets AppCompat's night mode and
        // writes the same value back to preferences. Example: a saved "1" gives isLightMode false,
        // isAuto false and MODE_NIGHT_YES.
        if (TextUtils.isEmpty(colorMode)) {
            setLightMode(context != null ? SharedPreferencesCompat.get(context, BaseGamm.BaseGammData.COLOR_MODE, COLOR_MODE_Day) : COLOR_MODE_Day);
        }
        return isLightMode;
    }

    public boolean isAuto() {
        if (TextUtils.isEmpty(colorMode)) {
            setLightMode(context != null ? SharedPreferencesCompat.get(context, BaseGamm.BaseGammData.COLOR_MODE, COLOR_MODE_Day) : COLOR_MODE_Day);
        }
        return isAuto;
    }


    /**
     * Changes only the flag the colour getters read; colorMode, isAuto, AppCompat's night mode and
     * the saved preference all stay as they were.
     */
    public void setLightMode(boolean toLight) {
        isLightMode = toLight;
    }


    public void setLightMode(String name) {
        // A name outside the three modes matches no branch, so both flags and the night mode keep
        // their values. The name is still recorded and saved below, and because colorMode is then
        // non-empty, later isLightMode() calls do not reload.
        if (COLOR_MODE_Day.equals(name)) {
            isLightMode = true;
            isAuto = false;
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else if (COLOR_MODE_Night.equals(name)) {
            isLightMode = false;
            isAuto = false;
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else if (COLOR_MODE_AUTO.equals(name)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_TIME);
            isAuto = true;
            // In auto mode the flag is read from GammApplication once, at this call; in this class
            // only another setLightMode call changes it.
            isLightMode = !GammApplication.getInstance().isNight();
        }
        // A null name leaves colorMode empty, so the next isLightMode() or isAuto() call loads
        // from preferences again.
        colorMode = name;

        // Without a context the mode is kept only in memory on this instance.
        if (context == null) {
            return;
        }
        SharedPreferencesCompat.newBuilder(context).put(BaseGamm.BaseGammData.COLOR_MODE, name).apply();

    }


    /**f3f3f3
    */ 
    public void changeColorF3F3F3(View view) {
        // Colours are resolved through the context's Resources, so init must come first. Java
        // picks the overload by the argument's declared type, so a TextView passed as a View gets
        // a background colour, not a text colour.
        if (context == null) {
            return;
        }
        if (view != null) {
            view.setBackgroundColor(context.getResources().getColor(getColorF3F3F3()));
        }
    }

    public void changeColorF3F3F3(TextView textView) {
        if (context == null) {
            return;
        }
        if (textView != null) {
            textView.setTextColor(context.getResources().getColor(getColorF3F3F3()));
        }
    }

    /**
     * Reads the isLightMode field directly instead of calling isLightMode(), so no lazy load
     * happens here. Before any load or set, the field is still true and the light id is returned.
     */
    public int getColorF3F3F3() {
        if (isLightMode) {
            return R.color.gamm_sdk_main_F3F3F3;
        } else {
            return R.color.gamm_sdk_main_F3F3F3_dark;
        }
    }

    /**ffffff
    */ 
    public void changeColorFFFFFF(View view) {
        if (context == null) {
            return;
        }
        if (view != null) {
            view.setBackgroundColor(context.getResources().getColor(getColorFFFFFF()));
        }
    }

    public void changeColorFFFFFF(TextView textView) {
        if (context == null) {
            return;
        }
        if (textView != null) {
            textView.setTextColor(context.getResources().getColor(getColorFFFFFF()));
        }
    }

    /**
     * Returns an R.color id, not a colour value; resolve it through Resources.getColor, as the
     * changeColor methods do.
     */
    public int getColorFFFFFF() {
        if (isLightMode) {
            return R.color.gamm_sdk_white;
        } else {
            return R.color.gamm_sdk_white_dark;
        }
    }

    /**000000
    */ 
    public void changeColor000000(View view) {
        if (context == null) {
            return;
        }
        if (view != null) {
            view.setBackgroundColor(context.getResources().getColor(getColor000000()));
        }
    }

    public void changeColor000000(TextView textView) {
        if (context == null) {
            return;
        }
        if (textView != null) {
            textView.setTextColor(context.getResources().getColor(getColor000000()));
        }
    }

    /**
     * Nothing in this class repaints views that were already coloured, so after setLightMode the
     * changeColor methods have to be called again.
     */
    public int getColor000000() {
        if (isLightMode) {
            return R.color.gamm_sdk_black;
        } else {
            return R.color.gamm_sdk_black_dark;
        }
    }
    
    /**1A1A1A
    */ 
    public void changeColor1A1A1A(View view) {
        if (context == null) {
            return;
        }
        if (view != null) {
            view.setBackgroundColor(context.getResources().getColor(getColor1A1A1A()));
        }
    }

    public void changeColor1A1A1A(TextView textView) {
        if (context == null) {
            return;
        }
        if (textView != null) {
            textView.setTextColor(context.getResources().getColor(getColor1A1A1A()));
        }
    }

    /**
     * Light id gamm_sdk_1a1a1a, dark id gamm_sdk_1a1a1a_dark.
     */
    public int getColor1A1A1A() {
        if (isLightMode) {
            return R.color.gamm_sdk_1a1a1a;
        } else {
            return R.color.gamm_sdk_1a1a1a_dark;
        }
    }
    
    /**4F4F4F
    */ 
    public void changeColor4F4F4F(View view) {
        if (context == null) {
            return;
        }
        if (view != null) {
            view.setBackgroundColor(context.getResources().getColor(getColor4F4F4F()));
        }
    }

    public void changeColor4F4F4F(TextView textView) {
        if (context == null) {
            return;
        }
        if (textView != null) {
            textView.setTextColor(context.getResources().getColor(getColor4F4F4F()));
        }
    }

    /**
     * Light id gamm_sdk_4f4f4f, dark id gamm_sdk_4f4f4f_dark.
     */
    public int getColor4F4F4F() {
        if (isLightMode) {
            return R.color.gamm_sdk_4f4f4f;
        } else {
            return R.color.gamm_sdk_4f4f4f_dark;
        }
    }
    
    /**DADADA
    */ 
    public void changeColorDADADA(View view) {
        if (context == null) {
            return;
        }
        if (view != null) {
            view.setBackgroundColor(context.getResources().getColor(getColorDADADA()));
        }
    }

    public void changeColorDADADA(TextView textView) {
        if (context == null) {
            return;
        }
        if (textView != null) {
            textView.setTextColor(context.getResources().getColor(getColorDADADA()));
        }
    }

    public int getColorDADADA() {
        if (isLightMode) {
            return R.color.gamm_sdk_DADADA;
        } else {
            return R.color.gamm_sdk_DADADA_dark;
        }
    }
    
    /**8F8F8F
    */ 
    public void changeColor8F8F8F(View view) {
        if (context == null) {
            return;
        }
        if (view != null) {
            view.setBackgroundColor(context.getResources().getColor(getColor8F8F8F()));
        }
    }

    public void changeColor8F8F8F(TextView textView) {
        if (context == null) {
            return;
        }
        if (textView != null) {
            textView.setTextColor(context.getResources().getColor(getColor8F8F8F()));
        }
    }

    public int getColor8F8F8F() {
        if (isLightMode) {
            return R.color.gamm_sdk_8f8f8f;
        } else {
            return R.color.gamm_sdk_8f8f8f_dark;
        }
    }
    
    /**EBEBEB
    */ 
    public void changeColorEBEBEB(View view) {
        if (context == null) {
            return;
        }
        if (view != null) {
            view.setBackgroundColor(context.getResources().getColor(getColorEBEBEB()));
        }
    }

    public void changeColorEBEBEB(TextView textView) {
        if (context == null) {
            return;
        }
        if (textView != null) {
            textView.setTextColor(context.getResources().getColor(getColorEBEBEB()));
        }
    }

    public int getColorEBEBEB() {
        if (isLightMode) {
            return R.color.gamm_sdk_EBEBEB;
        } else {
            return R.color.gamm_sdk_EBEBEB_dark;
        }
    }
    
    /**EEEEEE
    */ 
    public void changeColorEEEEEE(View view) {
        if (context == null) {
            return;
        }
        if (view != null) {
            view.setBackgroundColor(context.getResources().getColor(getColorEEEEEE()));
        }
    }

    public void changeColorEEEEEE(TextView textView) {
        if (context == null) {
            return;
        }
        if (textView != null) {
            textView.setTextColor(context.getResources().getColor(getColorEEEEEE()));
        }
    }

    public int getColorEEEEEE() {
        if (isLightMode) {
            return R.color.gamm_sdk_EEEEEE;
        } else {
            return R.color.gamm_sdk_EEEEEE_dark;
        }
    }
    
    /**9C9D9D
    */ 
    public void changeColor9C9D9D(View view) {
        if (context == null) {
            return;
        }
        if (view != null) {
            view.setBackgroundColor(context.getResources().getColor(getColor9C9D9D()));
        }
    }

    public void changeColor9C9D9D(TextView textView) {
        if (context == null) {
            return;
        }
        if (textView != null) {
            textView.setTextColor(context.getResources().getColor(getColor9C9D9D()));
        }
    }

    /**
     * Light id gamm_sdk_9C9D9D, dark id gamm_sdk_9C9D9D_dark.
     */
    public int getColor9C9D9D() {
        if (isLightMode) {
            return R.color.gamm_sdk_9C9D9D;
        } else {
            return R.color.gamm_sdk_9C9D9D_dark;
        }
    }
    
    /**363636
    */ 
    public void changeColor363636(View view) {
        if (context == null) {
            return;
        }
        if (view != null) {
            view.setBackgroundColor(context.getResources().getColor(getColor363636()));
        }
    }

    public void changeColor363636(TextView textView) {
        if (context == null) {
            return;
        }
        if (textView != null) {
            textView.setTextColor(context.getResources().getColor(getColor363636()));
        }
    }

    public int getColor363636() {
        if (isLightMode) {
            return R.color.gamm_sdk_363636;
        } else {
            return R.color.gamm_sdk_363636_dark;
        }
    }
    
    
    /**C1C1C1
    */ 
    public void changeColorC1C1C1(View view) {
        if (context == null) {
            return;
        }
        if (view != null) {
            view.setBackgroundColor(context.getResources().getColor(getColorC1C1C1()));
        }
    }

    public void changeColorC1C1C1(TextView textView) {
        if (context == null) {
            return;
        }
        if (textView != null) {
            textView.setTextColor(context.getResources().getColor(getColorC1C1C1()));
        }
    }

    /**
     * Light id gamm_sdk_C1C1C1, dark id gamm_sdk_c1cc1_dark.
     */
    public int getColorC1C1C1() {
        if (isLightMode) {
            return R.color.gamm_sdk_C1C1C1;
        } else {
            return R.color.gamm_sdk_c1cc1_dark;
        }
    }
}
