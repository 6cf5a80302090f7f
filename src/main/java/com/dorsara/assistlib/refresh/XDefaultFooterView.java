/*
 * Default load-more footer. It looks up its layout, tip view and strings by name through
 * ZTResourceUtil and rewrites the tip text on each state callback. refreshTime and onViewChangedY
 * do nothing, and the trigger height is half the height measured by the base constructor.
 */
package com.dorsara.assistlib.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dorsara.assistlib.common.ZTResourceUtil;

public final class XDefaultFooterView extends XBaseRefreshView {
    TextView xrefreshTips;

    public XDefaultFooterView(Context context) {
        this(context, null);
    }

    public XDefaultFooterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayout() {
        return ZTResourceUtil.getLayoutId(getContext(), "xrefresh_default_header_view");
    }

    @Override
    public void init(View view) {
        // Called from the base constructor, so xrefreshTips is assigned before any state callback
        // uses it.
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
        // On every call, the string id is looked up by name and then resolved to text.
        xrefreshTips.setText(getResources().getString(ZTResourceUtil.getStringId(getContext(), "xrefreshLoadPulling")));

    }

    @Override
    public void onRefreshPullingState() {
        xrefreshTips.setText(getResources().getString(ZTResourceUtil.getStringId(getContext(), "xrefreshLoadStart")));

    }

    @Override
    public void onRefreshRefreshingState() {
        xrefreshTips.setText(getResources().getString(ZTResourceUtil.getStringId(getContext(), "xrefreshLoading")));

    }

    @Override
    public void onRefreshFinishedState(boolean isSuc) {
        // isSuc selects the success or failure tip.
        if (isSuc) {
            xrefreshTips.setText(getResources().getString(ZTResourceUtil.getStringId(getContext(), "xrefreshLoadFinishedSuc")));
        } else {
            xrefreshTips.setText(getResources().getString(ZTResourceUtil.getStringId(getContext(), "xrefreshLoadFinishedFail")));
        }
    }

    @Override
    public int onCanRefreshHeight() {
        // Integer half of the natural height: 120 px gives 60, and 121 px also gives 60.
        return getViewHeight() / 2;
    }

    @Override
    public void refreshViewShow() {
        setVisibility(VISIBLE);
    }

    @Override
    public void refreshViewHide() {
        // GONE, unlike INVISIBLE, also frees the space the footer took in layout.
        setVisibility(GONE);
    }
}
