/*
 * Shows the main screen: the current password from ZTAppUtil.generateNewPasspod split into one
 * cell per character, three progress bars plus a combined bar tracking the password period, a
 * clock, the current account, and two menu grids. A handler message with what 1000 reposts itself
 * every 200 ms to advance the bars; when all three are full it calls refreshProgressBar to resync
 * them from the clock and regenerate the password. A Timer sends what 0 every second to update the
 * clock. onCreateView must bind the views before onActivityCreated starts both loops and fills the
 * menus, and onDestroy stops them. Account info is fetched on every onStart; a locked account gets
 * a dialog once per uid, then a toast.
 */
package com.dorsara.mobile.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorsara.assistlib.common.ActivityChecker;
import com.dorsara.assistlib.common.ZTLog;
import com.dorsara.mobile.base.BaseFragment;
import com.dorsara.mobile.base.QrCodeScannerResultService;
import com.dorsara.mobile.base.URLConstants;
import com.dorsara.mobile.netmodel.AccountInfoDataBean;
import com.dorsara.mobile.netmodel.AccountInfoResBean;
import com.dorsara.mobile.ui.adapter.MainMenuAdapter;
import com.dorsara.mobile.ui.adapter.MainPasswordAdapter;
import com.dorsara.mobile.ui.common.CommonHandler;
import com.dorsara.mobile.ui.common.CommonTwoTipsDialog;
import com.dorsara.mobile.utils.CommonImageLoader;
import com.dorsara.mobile.utils.StatusBarUtil;
import com.dorsara.thirdlogin.api.ZTLibZTSdk;
import com.dorsara.thirdlogin.req.gamm.GammApplication;
import com.dorsara.thirdlogin.utils.ZTAppUtil;
import com.dorsara.thirdlogin.ztapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;

public class MainFragment extends BaseFragment {
    /**
     * Fires the one-second clock task; cancelled and nulled in onDestroy, so it cannot be
     * scheduled again afterwards.
     */
    public Timer timer = new Timer();
    public TimerTask task = null;

    /**
     * Characters of the current password, one String per char, handed to the password grid
     * adapter.
     */
    public ArrayList<String> passwdList = new ArrayList<String>();
    public ArrayList<String> lastPasswdList;
    /**
     * Joined form of the last password put on screen; it starts empty, so the first refresh fills
     * the grid unless the generated password is itself empty.
     */
    public String lastPasswd = "";
    public final int	TIME	= 120 / 2;
    /**
     * Budgets counted in handler ticks of 200 ms, 5 per second: bar gets 60 ticks (12 s), bar2 180
     * (36 s), bar3 TIME3 / 5 = 60 (12 s), and barCustom spans TIME3 = 300, their sum, so a full
     * cycle lasts 60 s.
     */
    public final int  TIME1   = 60;
    public final int  TIME2   = 180;
    public final int  TIME3   = 300;
    public ProgressBar bar;
    public ProgressBar bar2;
    public ProgressBar bar3;
    public ProgressBar barCustom;
    /**
     * Each what 1000 tick fills the bars in sequence and keeps barCustom at their sum; for example
     * bar at 59 becomes 60, and the next tick sees bar == TIME1 and moves on to bar2. The bar3
     * limit of 60 equals its max TIME3 / 5.
     */
    public CommonHandler passwordhandler = new CommonHandler(getActivity(), new CommonHandler.CommonhandlerInterface() {
        @Override
        public void handleMessage(Message msg) {
            if(msg != null && msg.what == 1000){
                if(passwordhandler == null){
                    return;
                }
                // Reposted before the step so the loop keeps running on every branch, including
                // the refresh one; it ends only once passwordhandler has been nulled.
                passwordhandler.sendMessageDelayed(passwordhandler.obtainMessage(1000), 200L);
                if (bar.getProgress() < TIME1) {
                    bar.setProgress(bar.getProgress() + 1);
                    barCustom.setProgress(bar.getProgress() + bar2.getProgress() + bar3.getProgress());
                } else if (bar.getProgress() == TIME1 && bar2.getProgress() < TIME2) {
                    bar2.setProgress(bar2.getProgress() + 1);
                    barCustom.setProgress(bar.getProgress() + bar2.getProgress() + bar3.getProgress());
                } else if (bar.getProgress() == TIME1 && bar2.getProgress() == TIME2
                        && bar3.getProgress() < 60) {
                    bar3.setProgress(bar3.getProgress() + 1);
                    barCustom.setProgress(bar.getProgress() + bar2.getProgress() + bar3.getProgress());
                } else {
                    refreshProgressBar();
                }
            }else{
                // Any other message, such as the timer's what 0 each second, only updates the
                // clock text.
                refreshTimeTxt();
            }
        }
    });
    /**
     * Created on the first password change in refreshProgressBar and updated in place after that.
     */
    MainPasswordAdapter mainPasswordAdapter;
    public GridView listView_pwd;
    public GridView listView_menu_1;
    public GridView listView_menu_2;
    public ImageView icon_mobile;
    public TextView  txt_mobile;
    public View  root_mobile;
    public View  SdkVersionView;
    public TextView  txt_time;
    TextView  txt_scan_login;
    public View  	v_scan_login;
    public View  	v_setting;
    public ImageView  	icon_account_switch;

    View v_menu_1_root;

    View view_root;
    View view_title_root;
    View view_mobile_root;
    ImageView img_title_right;
    public TextView v_back;
    TextView v_title;
    TextView txt_menu_1;
    TextView txt_menu_2;

    /**
     * At most one lock dialog is kept; it is dismissed before it is replaced and in onDestroy.
     */
    CommonTwoTipsDialog commonTwoTipsDialog;

    public MainFragment() {
        super();

    }

    @Override
    public void menuItemOnClick(@NotNull MenuItem item) {

    }

    @Override
    public void navigationOnClick() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (passwordhandler != null){
            // The first step fires 200 ms later, after refreshProgressBar on the next line has
            // synced the bars, so ticking starts from the clock-based position.
            passwordhandler.sendMessageDelayed(passwordhandler.obtainMessage(1000), 200L);
            refreshProgressBar();
            task = new TimerTask() {
                @Override
                public void run() {
                    passwordhandler.sendEmptyMessage(0);
                }
            };
            // Zero delay and a 1000 ms period; the timer thread only posts a message, and the
            // clock text is set inside handleMessage.
            timer.schedule(task, 0, 1000);
        }
        // Both calls use views bound in onCreateView, which runs before onActivityCreated.
        initMenus();
        initViews();
    }

    /**
     * Applies theme colours and drawables from ColorManager and ResourceManager; refreshAllUI
     * calls it again, so every step must stay safe to repeat.
     */
    private void initViews() {
        ColorManager.getInstance().changeColorF3F3F3(view_root);
        ColorManager.getInstance().changeColorFFFFFF(view_title_root);
        ColorManager.getInstance().changeColor1A1A1A(v_back);
        ColorManager.getInstance().changeColor1A1A1A(v_title);

        CommonImageLoader.loadImage(ResourceManager.getInstance().getDrawableId("gamm_sdk_main_setting"), img_title_right);

        ColorManager.getInstance().changeColor1A1A1A(txt_mobile);
        ColorManager.getInstance().changeColor1A1A1A(txt_scan_login);
        ColorManager.getInstance().changeColor4F4F4F(txt_time);
        ColorManager.getInstance().changeColor1A1A1A(txt_menu_1);
        ColorManager.getInstance().changeColor1A1A1A(txt_menu_2);

        // Status bar icon mode follows ColorManager's light-mode flag.
        if (ColorManager.getInstance().isLightMode()){
            StatusBarUtil.StatusBarLightMode(getSafeRoot(), true);
        }else {
            StatusBarUtil.StatusBarLightMode(getSafeRoot(), false);
        }
        ResourceManager.getInstance().setBackGroundDrawable(view_mobile_root, "gamm_sdk_white0_corner_bg");
        ResourceManager.getInstance().setBackGroundDrawable(root_mobile, "gamm_sdk_txt_mobile_corner_bg");
        ResourceManager.getInstance().setBackGroundDrawable(v_menu_1_root, "gamm_sdk_white0_corner_bg");

        ResourceManager.getInstance().setBackGroundDrawable(icon_account_switch, "gamm_account_switch");
    }



    /**
     * Handles only request code 49374 with resultCode -1, the value of Activity.RESULT_OK. The
     * Intent is retargeted with setClass on the same object, so the scanner's extras reach
     * QrCodeScannerResultService as they are. Nothing happens if ActivityChecker rejects the
     * activity or data is null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @org.jetbrains.annotations.Nullable Intent data) {
        // 扫码结果交给后台服务处理
        if (requestCode == 49374 && resultCode == -1){
            if (ActivityChecker.checkActivity(getActivity())){
                if (data != null){
                    data.setClass(getActivity(), QrCodeScannerResultService.class);
                    getActivity().startService(data);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root.
        View view = inflater.inflate(R.layout.gamm_sdk_activity_main, null);
        view_root = view.findViewById(R.id.gamm_sdk_main_root);

        view_title_root = view.findViewById(R.id.gamm_sdk_main_title_root);
        img_title_right = (ImageView)view.findViewById(R.id.gamm_sdk_main_img_right_img);
        // Hidden here even though initViews later loads an image into it.
        img_title_right.setVisibility(View.GONE);

        view_mobile_root = view.findViewById(R.id.gamm_sdk_main_mobile_root0);
        txt_scan_login = (TextView)view.findViewById(R.id.gamm_sdk_main_scan_login_txt);

        v_menu_1_root = view.findViewById(R.id.gamm_sdk_main_menu_1_root);
        txt_menu_1 = (TextView)view.findViewById(R.id.gamm_sdk_main_menu_1_title);
        txt_menu_2 = (TextView)view.findViewById(R.id.gamm_sdk_main_menu_2_title);

        bar = (ProgressBar) view.findViewById(R.id.gamm_sdk_activity_main_progressBar);
        bar2 = (ProgressBar) view.findViewById(R.id.gamm_sdk_activity_main_progressBar2);
        bar3 = (ProgressBar) view.findViewById(R.id.gamm_sdk_activity_main_progressBar3);
        barCustom = (ProgressBar) view.findViewById(R.id.gamm_sdk_main_progressbar);
        v_back = (TextView)view.findViewById(R.id.gamm_sdk_main_txt_left);
        v_title = (TextView)view.findViewById(R.id.gamm_sdk_main_txt_title);
        v_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBack();
            }
        });
        v_setting = view.findViewById(R.id.gamm_sdk_main_img_right);
        v_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSetting();
            }
        });

        v_scan_login = view.findViewById(R.id.gamm_sdk_main_scan_login_view);
        v_scan_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickScanLogin();
            }
        });

        listView_pwd = (GridView)view.findViewById(R.id.gamm_sdk_main_pwd_list);
        listView_menu_1 = (GridView)view.findViewById(R.id.gamm_sdk_main_menu_1_list);
        listView_menu_2 = (GridView)view.findViewById(R.id.gamm_sdk_main_menu_2_list);

        txt_mobile = view.findViewById(R.id.gamm_sdk_main_mobile_txt);
        icon_mobile = view.findViewById(R.id.gamm_sdk_main_mobile_icon);

        root_mobile = view.findViewById(R.id.gamm_sdk_main_mobile_root);
        root_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the account row opens the bind-account page, the same target as the
                // first account menu entry and the lock dialog's confirm button.
                GammApplication.getInstance().gotoBindAccount(MainFragment.this);
            }
        });

        txt_time = (TextView)view.findViewById(R.id.gamm_sdk_main_current_time_txt);
        icon_account_switch = (ImageView)view.findViewById(R.id.gamm_sdk_main_mobile_switch);

        SdkVersionView = view.findViewById(R.id.gamm_sdk_main_scan_root);
        SdkVersionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping this area asks GammApplication to show the settings button for the host
                // activity.
                GammApplication.getInstance().onDisplaySettingButton(getActivity());
            }
        });
        return view;
    }

    private void onClickScanLogin() {
        scanQRCode();
    }

    private void refreshTimeTxt() {
        // Formats device local time, e.g. 14:05:09; a new formatter is built on each one-second
        // tick.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss") ;
        String thisTime=sdf.format(new Date());
        txt_time.setText(thisTime);
    }

    private void onClickBack() {

        // With a locked account the screen stays open: the dialog, or a toast if it was already
        // shown for this uid, appears and sendEmptyMibao is sent. Otherwise the host activity is
        // finished when getSafeRoot is non-null.
        if (GammApplication.getInstance().currentAccount != null && GammApplication.getInstance().currentAccount.is_locked == URLConstants.GAMM_SDK_ACCOUNT_LOCK_CODE_TRUE){
            showAccountLockDialog(GammApplication.getInstance().currentAccount);
            ZTLibZTSdk.sendEmptyMibao();
        }else {
            if(getSafeRoot() != null){
                getSafeRoot().finish();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press while the account is locked. Here sendEmptyMibao
        // is called before the dialog, the opposite order from onClickBack.
        if (GammApplication.getInstance().currentAccount != null && GammApplication.getInstance().currentAccount.is_locked == URLConstants.GAMM_SDK_ACCOUNT_LOCK_CODE_TRUE){
            ZTLibZTSdk.sendEmptyMibao();
            showAccountLockDialog(GammApplication.getInstance().currentAccount);
            return true;
        }
        return super.onBackPressed();
    }

    private void onClickSetting() {
        GammApplication.getInstance().gotoSettingPage(this);
    }

    private void initMenus() {
        // Both guards return silently, so a call while detached or before views exist does
        // nothing.
        if(getActivity() == null){
            return;
        }
        if (listView_menu_1 == null || listView_menu_2 == null){
            return;
        }

        MainMenuAdapter mainMenuAdapter = new MainMenuAdapter(getContext(), getGameMenuList(getActivity()));
        MainMenuAdapter accountManagerMenuAdapter = new MainMenuAdapter(getContext(), getAccountMenuList(getActivity()));
        // menu_1 gets the account menu and menu_2 the game menu. The positions tested in the
        // listeners below follow the order built in getAccountMenuList and getGameMenuList, so
        // reordering one means changing the other.
        listView_menu_1.setAdapter(accountManagerMenuAdapter);
        listView_menu_2.setAdapter(mainMenuAdapter);
        listView_menu_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0){
                    GammApplication.getInstance().sendKickOffPeopleMsg();
                }else if (position == 1){
                    GammApplication.getInstance().gotoAccountDeposit(MainFragment.this);
                }else if (position == 2){
                    // Position 2 of the game menu is the entry with the setting icon and leads to
                    // the same page as the title settings view.
                    onClickSetting();
                }
            }
        });
        listView_menu_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0){
                    GammApplication.getInstance().gotoBindAccount(MainFragment.this);
                }else if (position == 1){
                    GammApplication.getInstance().gotoConfirmPeople(MainFragment.this);
                }else if (position == 2){
                    checkServerTime();
                }
            }
        });
    }

    private void checkServerTime() {
        if (getActivity() == null){
            return;
        }
        if (getContext() == null){
            return;
        }

        // Strings are read before the asynchronous call so the callbacks never need getResources,
        // which throws once the fragment is detached.
        String successText = getResources().getString(R.string.gamm_sdk_main_sync_time_success);
        String failedText = getResources().getString(R.string.gamm_sdk_main_sync_time_failed);

        GammApplication.getInstance().syncTime(new GammApplication.GammApplicationInerfaceSyncTime() {
            @Override
            public void onSyncTimeSuccess() {
                GammApplication.getInstance().showToast(successText);
            }

            @Override
            public void onSyncTimeFailed() {
                GammApplication.getInstance().showToast(failedText);
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen refreshes the account name, icon and
        // lock state.
        checkAccountInfo(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        if(task != null){
            task.cancel();
            task = null;
        }

        if(timer != null){
            timer.cancel();
            timer.purge();
            timer = null;
        }

        if (passwordhandler != null){
            // With the handler nulled, the next queued what 1000 message returns without
            // reposting, which ends the 200 ms loop.
            passwordhandler = null;
        }

        if (commonTwoTipsDialog != null){
            commonTwoTipsDialog.dismiss();
            commonTwoTipsDialog = null;
        }
    }

    /**
     * Bars are always reset to the clock, but the grid changes only when the password text
     * changes; e.g. "482913" becomes ["4","8","2","9","1","3"] and is joined back to "482913" for
     * the comparison.
     */
    void refreshProgressBar() {
        initProgressBar();
        passwdList = generatePasswd();
        String nowPasswd = list2Str(passwdList);
        ZTLog.d("nowPasswd = " + nowPasswd);
                if (!lastPasswd.equals(nowPasswd)) {// 前后密码不同才刷新

                    lastPasswd = nowPasswd;
                    if (mainPasswordAdapter == null) {
                        mainPasswordAdapter = new MainPasswordAdapter(getActivity(), passwdList);
                        listView_pwd.setAdapter(mainPasswordAdapter);
                    }else {
                        mainPasswordAdapter.updateAll(passwdList);
                    }

                }
    }

    /**
     * 把当前密码按字符拆分放到AL里
     */
    public ArrayList<String> generatePasswd() {
        // Each char becomes its own String, e.g. "48" gives ["4","8"]; an empty password gives an
        // empty list.
        ArrayList<String> arrayList = new ArrayList<String>();
        String nowPasswd = ZTAppUtil.generateNewPasspod(getContext());// 当前密码
        char[] ch = nowPasswd.toCharArray();
        for (char c : ch) {
            arrayList.add(String.valueOf(c));
        }
        return arrayList;
    }

    public String list2Str(ArrayList<String> list) {
        // A null list gives an empty string.
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (String str : list) {
                sb.append(str);
            }
        }
        return sb.toString();
    }

    /**
     * 初始化横向的进度条
     */
    void initProgressBar() {
        // Maxima are in ticks: 60, 180, 60, and 300 for the combined bar.
        bar.setMax(TIME1);
        bar2.setMax(TIME2);
        bar3.setMax(TIME3 / 5);
        barCustom.setMax(TIME3);
        // 页面密码刷新相关
        String currentPeriod = ZTAppUtil.generatePasspodCurrentTimeSecond();
        // The period string is read as seconds and multiplied by 5 ticks per second. A leading
        // zero means at most 9 s, i.e. 45 ticks, which always fits in bar alone: "07" gives 35
        // ticks on bar and barCustom.
        if (currentPeriod.startsWith("0")) {
            int secondNow = Integer.parseInt(currentPeriod.replaceFirst("0", "")) * 5;// 去除首位0并转成整形
            bar.setProgress(secondNow);
            bar2.setProgress(0);
            bar3.setProgress(0);
            barCustom.setProgress(secondNow);
        } else {

            // Example: "25" gives 125 ticks, so bar = 60 and bar2 = 65. "55" gives 275, so bar =
            // 60, bar2 = 180 and bar3 = 35. Above 300 only barCustom is set.
            int secondNow = Integer.parseInt(currentPeriod) * 5;// 转成整形
            barCustom.setProgress(secondNow);
            if (secondNow <= TIME1) {
                bar.setProgress(secondNow);
                bar2.setProgress(0);
                bar3.setProgress(0);
            } else if (secondNow > TIME1 && secondNow <= (TIME2 + TIME1)) {
                bar.setProgress(TIME1);
                bar2.setProgress(secondNow - TIME1);
                bar3.setProgress(0);
            } else if (secondNow > (TIME2 + TIME1) && secondNow <= TIME3) {
                bar.setProgress(TIME1);
                bar2.setProgress(TIME2);
                bar3.setProgress(secondNow - (TIME2 + TIME1));
            }

        }
    }

    /**
     * 获取游戏市场的menu
     */
    public static List<MainMenuAdapter.MainMenuBean> getGameMenuList(Context context) {
        // Returns an empty list for a null context, otherwise three entries in a fixed order
        // matching positions 0 to 2 in the menu_2 listener.
        ArrayList<MainMenuAdapter.MainMenuBean> list = new ArrayList<>();

        MainMenuAdapter.MainMenuBean menu = new MainMenuAdapter.MainMenuBean();
        if(context == null){
            return list;
        }
        menu.title = context.getResources().getString(R.string.gamm_sdk_main_game_menu_1);
        menu.icon = ResourceManager.getInstance().getDrawableId("gamm_sdk_main_menu_1");
        list.add(menu);

        MainMenuAdapter.MainMenuBean menu2 = new MainMenuAdapter.MainMenuBean();
        menu2.title = context.getResources().getString(R.string.gamm_sdk_main_game_menu_2);
        menu2.icon = ResourceManager.getInstance().getDrawableId("gamm_sdk_main_menu_2");
        list.add(menu2);

        MainMenuAdapter.MainMenuBean menu4 = new MainMenuAdapter.MainMenuBean();
        menu4.title = context.getResources().getString(R.string.gamm_sdk_main_game_menu_4);
        // The third entry reuses the gamm_sdk_main_setting drawable, the one also loaded into the
        // title image.
        menu4.icon = ResourceManager.getInstance().getDrawableId("gamm_sdk_main_setting");
        list.add(menu4);

        return list;
    }

    /**
     * 获取账号管理器的menu
     */
    public static List<MainMenuAdapter.MainMenuBean> getAccountMenuList(Context context) {
        // Returns an empty list for a null context, otherwise three entries in the order the
        // menu_1 listener expects: bind account, confirm people, sync time.
        ArrayList<MainMenuAdapter.MainMenuBean> list = new ArrayList<>();

        MainMenuAdapter.MainMenuBean menu = new MainMenuAdapter.MainMenuBean();
        if(context == null){
            return list;
        }
        menu.title = context.getResources().getString(R.string.gamm_sdk_main_account_menu_1);
        menu.icon = ResourceManager.getInstance().getDrawableId("gamm_sdk_main_menu_4");
        list.add(menu);

        MainMenuAdapter.MainMenuBean menu2 = new MainMenuAdapter.MainMenuBean();
        menu2.title = context.getResources().getString(R.string.gamm_sdk_main_account_menu_2);
        menu2.icon = ResourceManager.getInstance().getDrawableId("gamm_sdk_main_menu_5");
        list.add(menu2);

        MainMenuAdapter.MainMenuBean menu4 = new MainMenuAdapter.MainMenuBean();
        menu4.title = context.getResources().getString(R.string.gamm_sdk_main_account_menu_3);
        menu4.icon = ResourceManager.getInstance().getDrawableId("gamm_sdk_main_menu_6");
        list.add(menu4);

        return list;

    }

    public void scanQRCode() {
        // The scan result comes back through onActivityResult.
        GammApplication.getInstance().scanQRCode(this);
    }

    @Override
    public void setStatus() {

        setBgResource(ColorManager.getInstance().getColorFFFFFF());
    }

    @Override
    public void refreshAllUI() {
        // Theme is reapplied first, then the adapters are rebuilt so menu titles and icons pick up
        // the current resources.
        initViews();
        initMenus();
    }

    private void checkAccountInfo(boolean shown) {
        loadAccountInfo();
    }

    /**
     * 获取用户信息
     *
     */
    public void loadAccountInfo() {
        // The loading indicator is hidden in both callbacks.
        showCommonLoading();
        GammApplication.getInstance().loadAccountInfo(new GammApplication.GammApplicationInerfaceLoadAccountInfo() {
            @Override
            public void onLoadAccountSuccess(AccountInfoResBean accountInfoResBean) {
                hideCommonLoading();
                // Only the first entry of the response is used, so the data list is expected to
                // hold at least one. The static uid and login flag are set around filling the UI.
                MainActivity.currentUid = accountInfoResBean.getData().get(0).getUid();
                loadAccountInfoSuccess(accountInfoResBean.getData().get(0));
                MainActivity.gammIsLogin = 1;
            }

            @Override
            public void onLoadAccountFailed() {
                hideCommonLoading();
                loadAccountInfoFailed();
            }
        });
    }

    public void loadAccountInfoFailed() {
        // The static uid is cleared before the context check, so it resets even when the fragment
        // is detached.
        MainActivity.currentUid = "";
        if (getContext() == null){
            return;
        }
        String defaulutMobile = getResources().getString(R.string.gamm_sdk_main_default_mobile);
        txt_mobile.setText(defaulutMobile);
    }

    public void loadAccountInfoSuccess(AccountInfoDataBean dataBean) {
        String name = dataBean.getShowaccount();
        String show_icon = dataBean.getShow_icon();
        String nameString = "";
        // TextUtils.isEmpty covers null as well, so a missing name shows as blank text.
        if (TextUtils.isEmpty(name)) {
            nameString = "";
        }else {
            nameString = name;
        }
        txt_mobile.setText(nameString);


        CommonImageLoader.loadImage(show_icon, icon_mobile, ResourceManager.getInstance().getDrawableId("gamm_deposit_person"));

        // Every successful load checks the lock state, so a locked account is reported on each
        // onStart.
        showAccountLockDialog(dataBean);
    }

    /**
     * 判断用户是否被锁定，展示dialog
     * @param dataBean
     */
    public void showAccountLockDialog(AccountInfoDataBean dataBean) {
        // An unlocked account does nothing. For a locked one the message reads "The current
        // account is locked; please unlock or switch to another account first."
        boolean isLock = dataBean.is_locked == URLConstants.GAMM_SDK_ACCOUNT_LOCK_CODE_TRUE;
        if (isLock){
            if (getSafeRoot() == null){
                return;
            }
            // A dialog still on screen is dismissed first, so only one stays open.
            if (commonTwoTipsDialog != null && commonTwoTipsDialog.isShowing()){
                commonTwoTipsDialog.dismiss();
                commonTwoTipsDialog = null;
            }

            // Once a uid has had its dialog, later checks show the same text as a toast instead.
            if (isInShownLockTips(dataBean)){
                GammApplication.getInstance().showToast("当前账号已被锁定，请先解锁或者切换其他账号");
                return;
            }
            // The buttons read "Close" and "Switch account". Confirm opens the bind-account page,
            // and cancel runs no code of its own.
            commonTwoTipsDialog = new CommonTwoTipsDialog(getSafeRoot(), "当前账号已被锁定，请先解锁或者切换其他账号", "关闭", "切换账号", new CommonTwoTipsDialog.DialogCallback() {
                @Override
                public void confirm() {
                    GammApplication.getInstance().gotoBindAccount(MainFragment.this);
                }

                @Override
                public void cancel() {
                }
            });
            commonTwoTipsDialog.show();
            // Recorded only after show, so the next check for this uid takes the toast path.
            addShownAccountInfo(dataBean);
        }
    }

    private boolean isInShownLockTips(AccountInfoDataBean dataBean){
        boolean isIn = false;
        // A null bean or empty uid counts as not shown, so such accounts get the dialog every
        // time.
        if (dataBean == null || TextUtils.isEmpty(dataBean.uid)){
            return isIn;
        }
        // The scan has no early exit; the result is the same as stopping at the first match.
        for (AccountInfoDataBean shownAccountInfo : shownLockTips){
            if (dataBean.uid.equals(shownAccountInfo.uid)){
                isIn = true;
            }
        }

        return isIn;
    }

    /**
     * Kept per fragment instance, so the once-per-uid memory is lost when the fragment is
     * recreated.
     */
    private ArrayList<AccountInfoDataBean> shownLockTips = new ArrayList<>();

    private void addShownAccountInfo(AccountInfoDataBean dataBean){
        // Beans without a uid are never recorded; duplicates by uid are skipped, so the first
        // stored bean for a uid is kept.
        if (dataBean == null || TextUtils.isEmpty(dataBean.uid)){
            return;
        }
        boolean isIn = false;
        for (AccountInfoDataBean shownAccountInfo : shownLockTips){
            if (dataBean.uid.equals(shownAccountInfo.uid)){
                isIn = true;
            }
        }
        if (!isIn){
            shownLockTips.add(dataBean);
        }
    }

}
