/*
 * Builds a GradientDrawable from values stored by chained setters and sets it as a view's
 * background. Each setter stores one field and returns the same helper. build reads every field at
 * the moment it is called, so the setters must run before it. A null view is left without a
 * background.
 */
package com.dorsara.mobile.widget

import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.View

class ShapeDrawableHelper {

    private var strokeWidth: Int = 0
    /**
     * -1 means no single radius was set, so build falls back to radiusii.
     */
    private var radius: Float = -1.0f
    private var radiusii: FloatArray? = null
    private var strokeColor: Int = 0
    private var fillColor: Int = 0
    private var dashWidth: Float = 0f
    private var dashGap: Float = 0f
    private var shapeType: Int = 0

    fun strokeWidth(strokeWidth: Int): ShapeDrawableHelper {
        this.strokeWidth = strokeWidth
        return this
    }

    fun radius(radius: Float): ShapeDrawableHelper {
        this.radius = radius
        return this
    }

    fun radiusii(radiusii: FloatArray?): ShapeDrawableHelper {
        this.radiusii = radiusii
        return this
    }

    fun strokeColor(strokeColor: Int): ShapeDrawableHelper {
        this.strokeColor = strokeColor
        return this
    }

    fun fillColor(fillColor: Int): ShapeDrawableHelper {
        this.fillColor = fillColor
        return this
    }


    fun build(view: View?) {
        val shape = GradientDrawable()
        shape.shape = shapeType  //指定shape的形状,这里为矩形，同时需要注意的是，android默认GradientDrawable的shape格式为Rectangle
        shape.setColor(fillColor)

        // A set single radius wins over radiusii.
        if (radius != -1.0f) {
            shape.cornerRadius = radius              //设置圆角
        } else if (radiusii != null) {
            shape.cornerRadii = radiusii            //设置圆角
        }

        // Stroke is drawn only for a positive width, and a dash width of 0 gives a solid line.
        if (strokeWidth > 0) {
            shape.setStroke(strokeWidth, strokeColor, dashWidth, dashGap)//设置描边
        }

        // API 16 and above use the background property, while older versions use the deprecated
        // setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view?.background = shape
        } else {
            view?.setBackgroundDrawable(shape)
        }
    }

}
