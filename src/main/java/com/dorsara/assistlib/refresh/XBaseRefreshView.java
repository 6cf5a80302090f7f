/*
 * Base for refresh header and footer views. The constructor inflates the subclass's getLayout into
 * this LinearLayout, records its height, and passes the inflated view to init, so both abstract
 * methods run before the subclass constructor body.
 */
package com.dorsara.assistlib.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public abstract class XBaseRefreshView extends LinearLayout implements XRefreshCallback, XLoadMoreCallback {
    private int height;

    public XBaseRefreshView(Context context) {
        this(context, null);
    }


    public XBaseRefreshView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View v = LayoutInflater.from(context).inflate(getLayout(), this, true);
        // A spec of 0 is UNSPECIFIED, so this is the natural height, measured once and cached.
        v.measure(0, 0);
        height = v.getMeasuredHeight();
        init(v);
    }

    @Override
    public final int getViewHeight() {
        return height;
    }

    public abstract int getLayout();

    public abstract void init(View view);

    @Override
    public void onAfterLoadedAllView() {

    }
}
