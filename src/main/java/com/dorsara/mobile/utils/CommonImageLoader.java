/*
 * Every public method returns at once for a null view. A resource id is set directly on the view;
 * urls go through Picasso, optionally with a placeholder or a RoundTransform.
 */
package com.dorsara.mobile.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

/**
 * Image loading through the Picasso singleton. A null view does nothing; an empty url shows the
 * placeholder.
 */
public class CommonImageLoader {

    public static void loadImage(int resId, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        imageView.setImageResource(resId);
    }

    public static void loadImage(String url, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // A null or empty url becomes a null path; Picasso then sends no request and shows a
        // placeholder only if one is set.
        Picasso.get().load(TextUtils.isEmpty(url) ? null : url).into(imageView);
    }

    public static void loadImage(String url, ImageView imageView, int placeholder) {
        if (imageView == null) {
            return;
        }
        // The placeholder doubles as the error image, so a failed download looks the same as an
        // empty url.
        Picasso.get().load(TextUtils.isEmpty(url) ? null : url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    /**
     * circle true crops to a circle, false rounds the corners.
     */
    public static void loadImageRoundTransform(String url, ImageView imageView, int placeholder, boolean circle) {
        if (imageView == null) {
            return;
        }
        Picasso.get().load(TextUtils.isEmpty(url) ? null : url).placeholder(placeholder).error(placeholder)
                .transform(new RoundTransform(circle)).into(imageView);
    }

    private static class RoundTransform implements Transformation {
        private final boolean circle;

        RoundTransform(boolean circle) {
            this.circle = circle;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            int width = source.getWidth();
            int height = source.getHeight();
            // For a 200x100 bitmap, circle gives radius 50 and rounded gives 12.5. A circle on a
            // non-square image therefore comes out as a pill with round ends.
            float radius = circle ? Math.min(width, height) / 2f : Math.min(width, height) / 8f;
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The CLAMP shader paints the source at its own size into a result of equal size, so
            // only the corners are cut away.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(result).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
            // Picasso requires a transform that returns a new bitmap to recycle the source; the
            // source must not be used after this.
            source.recycle();
            return result;
        }

        @Override
        public String key() {
            // The key keeps cached results apart, so the circle and rounded versions of one url
            // are stored separately.
            return "round(circle=" + circle + ")";
        }
    }
}
