package com.dorsara.mobile.ui.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dorsara.assistlib.network.ZTHttpService;
import com.dorsara.assistlib.network.callback.ZTDefaultAsynCallback;
import com.dorsara.mobile.netmodel.BaseNetBean;
import com.dorsara.mobile.ui.MainFragment;
import com.dorsara.testsupport.AppHarness;
import com.dorsara.thirdlogin.req.gamm.GammApplication;
import com.dorsara.thirdlogin.utils.ZTAppUtil;
import com.dorsara.thirdlogin.ztapp.R;

import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * Setup steps and screen moves shared by the account tests: accounts are
 * made through the server path the app calls (/manito/user/reg, through the app's own signed HTTP
 * client).
 */
public final class AccountSteps {

    private AccountSteps() {
    }

    /** Posts path with the app's HTTP client and returns the server's reply. */
    public static BaseNetBean<Map<String, Object>> post(AppHarness h, String path, Map<String, Object> params) {
        final List<BaseNetBean<Map<String, Object>>> reply = new ArrayList<>();
        ZTHttpService.post().addParams(params).url("https://api.example" + path)
                .enqueue(new ZTDefaultAsynCallback<BaseNetBean<Map<String, Object>>>() {
                    @Override
                    public boolean onSuccess(Request request, BaseNetBean<Map<String, Object>> bean) {
                        reply.add(bean);
                        return true;
                    }
                });
        h.await(() -> !reply.isEmpty(), 10000);
        return reply.get(0);
    }

    /** Registers account name (password, phone) on the server; returns its uid. */
    public static String register(AppHarness h, String name, String password, String phone) {
        assertEquals(0, post(h, "/manito/device/send-mpcode", AppHarness.map("phone", phone, "type", "0")).getCode());
        BaseNetBean<Map<String, Object>> reg = post(h, "/manito/user/reg", AppHarness.map("phone", phone,
                "password", password, "account", name, "mpcode", h.server().smsCode(phone)));
        assertEquals(reg.getMsg(), 0, reg.getCode());
        return String.valueOf(reg.getData().get(0).get("uid"));
    }

    /** Binds the given accounts (registered with the device's phone) to the device, as the quick bind does. */
    public static void bindToDevice(AppHarness h, String uids) {
        assertEquals(0, post(h, "/manito/account/bind-list-phone", AppHarness.map("uids", uids,
                "passwd", ZTAppUtil.generateNewPasspod(h.host()))).getCode());
    }

    /**
     * Activates the device with phone, registers account name (password) with that phone, binds it
     * to the device and reopens the account page; returns its uid once the main page made it current.
     */
    public static String boundAccount(AppHarness h, String phone, String name, String password) {
        h.bindPhone(phone);
        String uid = register(h, name, password, phone);
        bindToDevice(h, uid);
        reopen(h, uid);
        return uid;
    }

    /** The host opens the account page again; waits until its main page has made uid the current account. */
    public static void reopen(AppHarness h, String uid) {
        h.call("CallFuncWithSync", AppHarness.map("functionName", "openAccountPage", "params", AppHarness.map()));
        h.await(() -> uid.equals(GammApplication.getInstance().getCurrentDefaultUid()), 10000);
    }

    /** Taps entry position of the main page's account menu (0 account manager, 1 identity details). */
    public static void mainAccountMenu(AppHarness h, int position) {
        Fragment main = awaitPage(h, MainFragment.class);
        GridView menu = main.getView().findViewById(R.id.gamm_sdk_main_menu_1_list);
        menu.performItemClick(null, position, position);
    }

    /** Waits until the top activity holds a page of class page; returns it. */
    public static <T extends Fragment> T awaitPage(AppHarness h, Class<T> page) {
        h.await(() -> pageOf(h, page) != null, 10000);
        return pageOf(h, page);
    }

    /** The newest page of class page, in an activity neither finishing nor destroyed, or null. */
    private static <T extends Fragment> T pageOf(AppHarness h, Class<T> page) {
        h.idle();
        for (int i = h.created().size() - 1; i >= 0; i--) {
            Activity a = h.created().get(i);
            if (a instanceof FragmentActivity && !a.isDestroyed() && !a.isFinishing()) {
                for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
                    if (page.isInstance(f)) {
                        return page.cast(f);
                    }
                }
            }
        }
        return null;
    }

    /** The list's row at position, laid out. */
    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Clicks a view and runs what the click posted. */
    public static void click(AppHarness h, View v) {
        v.performClick();
        h.idle();
    }

    /** Waits until the latest toast says text. */
    public static void awaitToast(AppHarness h, String text) {
        h.await(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }
}
