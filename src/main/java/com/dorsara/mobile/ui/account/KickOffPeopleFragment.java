/*
 * Lists a user's online game roles and lets one be kicked offline. Role JSON arrives first from
 * GammApplication.kickoffPeopleJson when the activity is created, then from each
 * BROADCAST_ACTION_ROLEOFFLINE broadcast; both pass through onReceiveDataFromOutSide, which parses
 * with Gson, converts to adapter rows and switches between the list and an error view. Tapping a
 * row posts its game and zone ids to the punish endpoint and shows the server message on success.
 * The toolbar's right text opens the per-zone offline screen, and refreshAllUI reapplies theme
 * colors.
 */
package com.dorsara.mobile.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorsara.assistlib.network.ZTHttpService;
import com.dorsara.mobile.base.BaseFragment;
import com.dorsara.mobile.base.URLConstants;
import com.dorsara.mobile.netmodel.BaseNetBean;
import com.dorsara.mobile.ui.ColorManager;
import com.dorsara.mobile.ui.ResourceManager;
import com.dorsara.mobile.ui.adapter.KickOffPeopleAdapter;
import com.dorsara.mobile.ui.adapter.OnlineCharacterDataBean;
import com.dorsara.mobile.utils.StatusBarUtil;
import com.dorsara.thirdlogin.req.gamm.GammApplication;
import com.dorsara.thirdlogin.req.gamm.base.BaseHttpAsyncCallback;
import com.dorsara.thirdlogin.ztapp.R;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.jetbrains.annotations.NotNull;

/**
 * desc  : 踢线人物角色展示
 */

public class KickOffPeopleFragment extends BaseFragment {
    /**
     * Shown in place of the list when the parsed data is null or empty.
     */
    View errorView;

    @Override
    public void navigationOnClick() {
        if (getSafeRoot() != null) {
            getSafeRoot().finish();
        }
    }

    @Override
    public void setStatus() {
        setBgResource(ColorManager.getInstance().getColorFFFFFF());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gamm_sdk_kick_off_people, null);
        // Built here from fixed resources; initViews rebuilds it with theme colors, a themed back
        // icon and its own title.
        buildToolbar(view, getString(R.string.gamm_sdk_main_game_menu_1), R.color.gamm_sdk_black, R.color.gamm_sdk_white, R.drawable.gamm_toolbar_back_black);
        TextView rightTx = (TextView) view.findViewById(R.id.gammToolbarRight);
        rightTx.setVisibility(View.VISIBLE);
        rightTx.setText("按区踢线");
        rightTx.setTextColor(getResources().getColor(R.color.c10));
        rightTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GammApplication.getInstance().gotoOfflinePeoples(KickOffPeopleFragment.this);
            }
        });
        // Both views must be found here, because onReceiveDataFromOutSide dereferences them as
        // soon as onActivityCreated runs.
        listView = (ListView) view.findViewById(R.id.gamm_sdk_kick_off_people_list);
        errorView = view.findViewById(R.id.gamm_sdk_kick_off_people_error_root);
        return view;
    }

    ListView listView;
    /**
     * Stays null until the first non-empty data arrives.
     */
    KickOffPeopleAdapter adapter;
    ArrayList<KickOffPeopleAdapter.DataBean> mData;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        // The first data comes from GammApplication; later updates come through the receiver
        // below.
        onReceiveDataFromOutSide(GammApplication.getInstance().kickoffPeopleJson);
        receiver = new RoleOfflineReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(URLConstants.BROADCAST_ACTION_ROLEOFFLINE);
        // Registered on the host activity, which onDestroy also uses to unregister; with no host,
        // nothing is registered.
        if (getSafeRoot() != null) {
            if (Build.VERSION.SDK_INT >= 33) {
                getSafeRoot().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getSafeRoot().registerReceiver(receiver, filter);
            }
        }
    }

    /**
     * Applies the current theme: status bar icon mode, background and text colors, and a toolbar
     * whose back icon comes from ResourceManager, so in dark mode "gamm_toolbar_back_black_dark"
     * is used if it exists.
     */
    private void initViews() {
        if (ColorManager.getInstance().isLightMode()) {
            StatusBarUtil.StatusBarLightMode(getSafeRoot(), true);
        } else {
            StatusBarUtil.StatusBarLightMode(getSafeRoot(), false);
        }
        ColorManager.getInstance().changeColorF3F3F3(getRootView());

        if (getRootView() != null) {
            ColorManager.getInstance().changeColorF3F3F3((View) getRootView().findViewById(R.id.gamm_sdk_kick_off_people_error_root));
            ColorManager.getInstance().changeColor1A1A1A(getRootView().findViewById(R.id.gamm_sdk_kick_off_people_error_title));
            ColorManager.getInstance().changeColor1A1A1A(getRootView().findViewById(R.id.gammToolbarRight));
        }
        int textColor = ColorManager.getInstance().getColor1A1A1A();
        int bgColor = ColorManager.getInstance().getColorFFFFFF();
        int backId = ResourceManager.getInstance().getDrawableId("gamm_toolbar_back_black");
        buildToolbar(getRootView(), "角色下线", textColor, bgColor, backId);
        // Repaints the existing rows after a theme change.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null && getSafeRoot() != null) {
            getSafeRoot().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public static class RequestDataBean {
        public long uid;
        public int gameId;
    }

    /**
     * 从OutSide接受的数据
     *
     * @param infoData
     */
    public void onReceiveDataFromOutSide(final String infoData) {
        OnlineCharacterDataBean bean = null;
        Gson gson = new Gson();
        // A parse failure is only logged and leaves bean null; convertData receives it either way,
        // and a null or empty result shows the error view.
        try {
            bean = gson.fromJson(infoData, OnlineCharacterDataBean.class);
        } catch (Exception e) {
            GiantSDKLog.getInstance().d("onReceiveDataFromOutSide error :" + e.toString());
        }
        mData = KickOffPeopleAdapter.DataBean.convertData(bean);
        // On empty data the adapter isn't touched, so its old rows stay in it while the list is
        // hidden.
        if (mData == null || mData.size() == 0) {
            errorView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            return;
        }
        errorView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // The adapter is created once, on the first non-empty data. Later data is handed to it
        // before notifyDataSetChanged.
        if (adapter != null) {
            // Later data replaces the adapter's rows in place instead of creating a new adapter.
            adapter.setDatas(mData);
            adapter.notifyDataSetChanged();
        } else {
            // First non-empty data: the adapter is created, attached and given the row listener.
            adapter = new KickOffPeopleAdapter(getContext(), mData);
            listView.setAdapter(adapter);
            adapter.setListener(listener);
        }
    }

    KickOffPeopleAdapter.OnClickKickOffPeopleListener listener = new KickOffPeopleAdapter.OnClickKickOffPeopleListener() {
        @Override
        public void onClickKickOffPeople(KickOffPeopleAdapter.DataBean dataBean) {
            //踢线逻辑
            String game_id = dataBean.game_id;
            String zone_id = dataBean.zone_id;
            kickOffPeople(game_id, zone_id);
        }
    };

    /**
     * Posts game_id and zone_id asynchronously. The list isn't changed here; it changes only when
     * new data reaches onReceiveDataFromOutSide.
     */
    public void kickOffPeople(String game_id, String zone_id) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("game_id", game_id);
        paramMap.put("zone_id", zone_id);
        ZTHttpService.post().addParams(paramMap).url("https://api.example/manito/game/punish").enqueue(new BaseHttpAsyncCallback<BaseNetBean>() {

            @Override
            public boolean onSuccess(Request request, BaseNetBean response) {
                // The base class decides first; when it rejects the response, no toast is shown
                // and false is passed on.
                if (!super.onSuccess(request, response)) {
                    return false;
                } else {
                    GammApplication.getInstance().showToast(response.getMsg());
                }
                return true;
            }

            @Override
            public void onNetFailure(Request request, Throwable e) {
                // Network and server failures run the base handling first, then GammApplication's
                // shared handlers.
                super.onNetFailure(request, e);
                GammApplication.getInstance().onNetFailure();
            }

            @Override
            public void onServerFailure(Request request, int errorCode, String message) {
                super.onServerFailure(request, errorCode, message);
                GammApplication.getInstance().onServerFailure();
            }

            @Override
            public boolean error1043() {
                return super.error1043();
            }
        });
    }


    RoleOfflineReceiver receiver;

    /**
     * Registered without a handler, so onReceive runs on the main thread and can update the list
     * directly.
     */
    public class RoleOfflineReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (URLConstants.BROADCAST_ACTION_ROLEOFFLINE.equals(action)) {
                // The JSON is read from the BROADCAST_KEY_ROLEOFFLINE extra and goes down the same
                // path as the initial data.
                String json = intent.getStringExtra(URLConstants.BROADCAST_KEY_ROLEOFFLINE);
                onReceiveDataFromOutSide(json);
            }
        }
    }

    @Override
    public void refreshAllUI() {
        initViews();
    }

    @Override
    public void menuItemOnClick(@NotNull MenuItem item) {

    }

}
