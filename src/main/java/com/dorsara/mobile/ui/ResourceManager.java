/*
 * Resolves Android resource ids by name against the context's own package through
 * Resources.getIdentifier, from one lazily created shared instance that needs init with a context
 * before any lookup. Drawable and menu lookups choose a variant by theme: in dark mode, as
 * reported by ColorManager, they first try the name with the dark suffix added, then fall back to
 * the plain name and log a warning. setBackGroundDrawable uses that drawable lookup to set a
 * view's background.
 */
package com.dorsara.mobile.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Keep;

import com.dorsara.assistlib.common.ZTLog;

@Keep
public class ResourceManager {
	/**
	 * Created on the first getInstance call and held statically from then on.
	 */
	private static ResourceManager instance;
	/**
	 * Set only by init; every lookup reads the resources and package name from it.
	 */
	public Context paramContext;
	/**
	 * Added to names in dark mode, e.g. "gamm_toolbar_back_black" is tried as
	 * "gamm_toolbar_back_black_dark".
	 */
	public String _DarkImgAdded = "_dark";

	/**
	 * 是否为日间模式
	 */
	public boolean isLightMode() {
		return ColorManager.getInstance().isLightMode();
	}

	/**
	 * Resources.getString throws Resources.NotFoundException for an id that doesn't exist,
	 * including 0.
	 */
	public String getString(int id) {
		return paramContext.getResources().getString(id);
	}

	public static ResourceManager getInstance() {
		if (instance == null) {
			instance = new ResourceManager();
		}
		return instance;
	}

	/**
	 * Must run before any lookup, since those methods dereference paramContext.
	 */
	public void init(Context context) {
		this.paramContext = context;
	}

	/**
	 * Like the other name lookups here, returns 0 when no resource of that name and type exists in
	 * the app package.
	 */
	public int getLayoutId(String layoutName) {
		return paramContext.getResources().getIdentifier(layoutName, "layout",
				paramContext.getPackageName());
	}

	public int getAnimId(String animName) {
		return paramContext.getResources().getIdentifier(animName, "anim",
				paramContext.getPackageName());
	}

	public int getStringId(String stringName) {
		return paramContext.getResources().getIdentifier(stringName, "string",
				paramContext.getPackageName());
	}


	public int getDrawableId(String drawableName) {

		String targetName;
		// The theme decides which name is tried first.
		if (isLightMode()) {
			targetName = drawableName;
		}else {
			targetName = drawableName + _DarkImgAdded;
		}

		// With no context yet the result is 0, after the theme check above has already run.
		if (paramContext == null) {
			return 0;
		}
		int resId = paramContext.getResources().getIdentifier(targetName, "drawable",
				paramContext.getPackageName());
		// Fallback, e.g. in dark mode a missing "icon_dark" leads to a lookup of "icon", which can
		// still yield 0; in light mode both names are the same, so the repeat finds nothing new
		// and the warning is still logged.
		if (resId <= 0) {
			resId = paramContext.getResources().getIdentifier(drawableName, "drawable",
					paramContext.getPackageName());
			ZTLog.w("getDrawableId : " + targetName + " not exist", "");
		}
		return resId;
	}

	/**
	 * The same two-step, theme-dependent lookup as getDrawableId, applied to menu resources.
	 */
	public int getgetMenuId(String drawableName) {

		String targetName;
		if (isLightMode()) {
			targetName = drawableName;
		}else {
			targetName = drawableName + _DarkImgAdded;
		}

		int resId = paramContext.getResources().getIdentifier(targetName, "menu",
				paramContext.getPackageName());
		if (resId <= 0) {
			resId = paramContext.getResources().getIdentifier(drawableName, "menu",
					paramContext.getPackageName());
			ZTLog.w("getgetMenuId : " + targetName + " not exist", "");
		}
		return resId;
	}

	public int getStyleId(String menuName) {
		return paramContext.getResources().getIdentifier(menuName, "style",
				paramContext.getPackageName());
	}


	public int getId(String stringName) {
		return paramContext.getResources().getIdentifier(stringName, "id",
				paramContext.getPackageName());
	}

	public int getColorId(String colorName) {
		return paramContext.getResources().getIdentifier(colorName, "color",
				paramContext.getPackageName());
	}

	public int getRawId(String rawName) {
		return paramContext.getResources().getIdentifier(rawName, "raw",
				paramContext.getPackageName());
	}

	public int getStyleableId(String arrayName) {
		return paramContext.getResources().getIdentifier(arrayName, "styleable",
				paramContext.getPackageName());
	}

	public int getAttrId(String arrayName) {
		return paramContext.getResources().getIdentifier(arrayName, "attr",
				paramContext.getPackageName());
	}

	/**
	 * 获取对应id名称的资源文件
	 *
	 * @param dimensName 　id名称字符串
	 * @return int
	 */
	public int getDimensId(String dimensName) {
		return paramContext.getResources().getIdentifier(dimensName, "dimen",
				paramContext.getPackageName());
	}

	public String getStringForResName(String resNmae) {
		// A name that isn't found gives id 0, which Context.getString rejects with
		// Resources.NotFoundException.
		return paramContext.getString(paramContext.getResources().getIdentifier(resNmae, "string",
				paramContext.getPackageName()));
	}

	public void setBackGroundDrawable(View view,String drawableName){
		int resId = getDrawableId(drawableName);
		// A missing context or unresolved drawable is logged and leaves the background unchanged;
		// a null view is checked only afterwards and returns silently.
		if(paramContext == null ||resId <= 0){
			ZTLog.w("setBackGroundDrawable ,para is null !!!  drawableName = "+drawableName,"");
			return;
		}
		if (view == null) {
			return;
		}
		Drawable drawable = paramContext.getResources().getDrawable(resId);
		view.setBackground(drawable);

	}
}
