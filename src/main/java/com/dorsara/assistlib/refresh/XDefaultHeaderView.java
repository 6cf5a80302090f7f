/*
 * Default pull-to-refresh header. It finds its TextView and string ids by name through
 * ZTResourceUtil and rewrites the tip on each normal, pulling, refreshing or finished callback.
 * refreshTime and onViewChangedY are empty, so the time and pull offset are ignored.
 */
package com.dorsara.assistlib.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dorsara.assistlib.common.ZTResourceUtil;

public final class XDefaultHeaderView extends XBaseRefreshView {
    TextView xrefreshTips;


    public XDefaultHeaderView(Context context) {
        this(context, null);
    }

    public XDefaultHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public int getLayout() {
        return ZTResourceUtil.getLayoutId(getContext(), "xrefresh_default_header_view");
    }

    @Override
    public void init(View view) {
        // Runs inside the base constructor, before any state callback can call setText.
        xrefreshTips = (TextView) view.findViewById(ZTResourceUtil.getId(getContext(), "xrefreshTips"));
    }

    @Override
    public void refreshTime(long time) {

    }

    @Override
    public void onViewChangedY(int maxY, int currentY) {

    }

    @Override
    public void onRefreshNormalState() {
        xrefreshTips.setText(getResources().getString(ZTResourceUtil.getStringId(getContext(), "xrefreshPulling")));

    }

    @Override
    public void onRefreshPullingState() {
        xrefreshTips.setText(getResources().getString(ZTResourceUtil.getStringId(getContext(), "xrefreshStart")));

    }

    @Override
    public void onRefreshRefreshingState() {
        xrefreshTips.setText(getResources().getString(ZTResourceUtil.getStringId(getContext(), "xrefreshing")));

    }

    @Override
    public void onRefreshFinishedState(boolean isSuc) {
        // isSuc chooses between the success and failure tip strings.
        if (isSuc) {
            xrefreshTips.setText(getResources().getString(ZTResourceUtil.getStringId(getContext(), "xrefreshFinishedSuc")));
        } else {
            xrefreshTips.setText(getResources().getString(ZTResourceUtil.getStringId(getContext(), "xrefreshFinishedFail")));
        }
    }

    @Override
    public int onCanRefreshHeight() {
        // Half the natural height with integer division, e.g. 90 px gives 45.
        return getViewHeight() / 2;
    }

    @Override
    public void refreshViewShow() {
        setVisibility(VISIBLE);
    }

    @Override
    public void refreshViewHide() {
        // GONE removes the header from layout, not just from view.
        setVisibility(GONE);
    }
}
