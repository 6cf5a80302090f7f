/*
 * Looks up Android resource IDs by name at run time. Each method passes a different resource type
 * to Resources.getIdentifier and searches the calling Context's own package.
 */
package com.dorsara.thirdlogin.ui;

import android.content.Context;

public class GammResourceUtil {

    /**
     * Returns the same int the generated R class would hold, for example "activity_main" gives the
     * value of R.layout.activity_main. An unknown name yields 0, so check for 0 before inflating.
     */
    public static int getLayoutId(Context context, String layout_xml_name_id) {
        return context.getResources().getIdentifier(layout_xml_name_id, "layout", context.getPackageName());
    }

    public static int getAnimId(Context context, String anim_xml_name_id) {
        return context.getResources().getIdentifier(anim_xml_name_id, "anim", context.getPackageName());
    }

    public static int getStringId(Context context, String name_id) {
        return context.getResources().getIdentifier(name_id, "string", context.getPackageName());
    }

    public static int getDrawableId(Context context, String drawable_id) {
        return context.getResources().getIdentifier(drawable_id, "drawable", context.getPackageName());
    }

    public static int getStyleId(Context context, String style_id) {
        return context.getResources().getIdentifier(style_id, "style", context.getPackageName());
    }

    public static int getId(Context context, String id) {
        return context.getResources().getIdentifier(id, "id", context.getPackageName());
    }

    public static int getColorId(Context context, String id_color) {
        return context.getResources().getIdentifier(id_color, "color", context.getPackageName());
    }

    public static int getRawId(Context context, String id_raw) {
        return context.getResources().getIdentifier(id_raw, "raw", context.getPackageName());
    }

    public static int getStyleableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "styleable", context.getPackageName());
    }

    public static int getAttrId(Context context, String name) {
        return context.getResources().getIdentifier(name, "attr", context.getPackageName());
    }
    /**
     * Returns the resource ID, not a pixel size; pass it to Resources.getDimension or a similar
     * call to get the actual value.
     */
    public static int getDimenById(Context context, String name) {
        return context.getResources().getIdentifier(name, "dimen", context.getPackageName());
    }
}
