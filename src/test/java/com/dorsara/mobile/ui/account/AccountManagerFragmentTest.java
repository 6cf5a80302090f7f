package com.dorsara.mobile.ui.account;

import static com.dorsara.mobile.ui.account.AccountSteps.awaitPage;
import static com.dorsara.mobile.ui.account.AccountSteps.awaitToast;
import static com.dorsara.mobile.ui.account.AccountSteps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorsara.assistlib.network.ZTHttpService;
import com.dorsara.mobile.netmodel.AccountListResBean;
import com.dorsara.testsupport.AppHarness;
import com.dorsara.thirdlogin.req.gamm.GammApplication;
import com.dorsara.thirdlogin.ztapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The account manager lists the device's accounts, switches the current one, unbinds one. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerFragmentTest {

    private AppHarness h;

    @After
    public void tearDown() {
        if (h != null) {
            h.close();
        }
    }

    /** Main page → account manager: the accounts listed; one unbound; a tap on another switches to it. */
    @Test
    public void listsUnbindsAndSwitches() {
        h = AppHarness.start();
        h.bindPhone("13800000091");
        String a = AccountSteps.register(h, "manager91a", "secret91", "13800000091");
        String b = AccountSteps.register(h, "manager91b", "secret91", "13800000091");
        String c = AccountSteps.register(h, "manager91c", "secret91", "13800000091");
        AccountSteps.bindToDevice(h, a + "," + b + "," + c);
        AccountSteps.reopen(h, c);
        AccountSteps.mainAccountMenu(h, 0);
        AccountManagerFragment manager = awaitPage(h, AccountManagerFragment.class);
        h.await(() -> uids(manager).equals(Arrays.asList(a, b, c)), 10000);

        // b's "..." opens its action row; unbind
        click(h, row(manager, 2).itemView.findViewById(R.id.gammAccountOps));
        h.await(() -> row(manager, 3).itemView.findViewById(R.id.gamm_sdk_account_list_unBind_root).getVisibility() == View.VISIBLE, 10000);
        // a tap beside the buttons unbinds nothing
        click(h, row(manager, 3).itemView);
        h.await(() -> ZTHttpService.getHttpClient().dispatcher().runningCallsCount() == 0, 10000);
        h.idle();
        assertNotEquals("账号" + b + "解绑成功", ShadowToast.getTextOfLatestToast());
        click(h, row(manager, 3).itemView.findViewById(R.id.gamm_sdk_account_list_unBind));
        awaitToast(h, "账号" + b + "解绑成功");
        h.await(() -> uids(manager).equals(Arrays.asList(a, c)), 10000);

        // a tap on a's row makes it current on the server and in the app; the pages close
        click(h, row(manager, 0).itemView);
        awaitToast(h, "账号切换成功");
        h.await(() -> a.equals(currentOnServer()), 10000);
        h.await(() -> a.equals(GammApplication.getInstance().getCurrentDefaultUid()), 10000);
        h.await(() -> manager.getActivity().isFinishing(), 10000);
    }

    /** A row gone on the server gets its refusal; unbinding the current account makes the first one left current. */
    @Test
    public void unbindRules() {
        h = AppHarness.start();
        h.bindPhone("13800000092");
        String a = AccountSteps.register(h, "manager92a", "secret92", "13800000092");
        String b = AccountSteps.register(h, "manager92b", "secret92", "13800000092");
        String c = AccountSteps.register(h, "manager92c", "secret92", "13800000092");
        AccountSteps.bindToDevice(h, a + "," + b + "," + c);
        AccountSteps.reopen(h, c);
        AccountSteps.mainAccountMenu(h, 0);
        AccountManagerFragment manager = awaitPage(h, AccountManagerFragment.class);
        h.await(() -> uids(manager).equals(Arrays.asList(a, b, c)), 10000);

        // b is unbound elsewhere meanwhile: unbinding its row again is refused by the server
        assertEquals(0, AccountSteps.post(h, "/manito/account/unbind", AppHarness.map("uid", b)).getCode());
        click(h, row(manager, 3).itemView.findViewById(R.id.gamm_sdk_account_list_unBind));
        awaitToast(h, "account not bound(2007)");

        click(h, row(manager, 5).itemView.findViewById(R.id.gamm_sdk_account_list_unBind));
        awaitToast(h, "账号切换成功");
        h.await(() -> a.equals(GammApplication.getInstance().getCurrentDefaultUid()), 10000);
    }

    private static RecyclerView.ViewHolder row(AccountManagerFragment manager, int position) {
        return AccountSteps.row(manager.getGammAccountListRecycleView(), position);
    }

    private String currentOnServer() {
        List<?> data = AccountSteps.post(h, "/manito/account/info", AppHarness.map()).getData();
        return data == null || data.isEmpty() ? null : String.valueOf(((java.util.Map<?, ?>) data.get(0)).get("uid"));
    }


    /** The accounts shown, once each (the list holds every account twice: its row and its action row). */
    private static List<String> uids(AccountManagerFragment manager) {
        List<String> uids = new ArrayList<>();
        if (manager.getAccountList() != null) {
            for (AccountListResBean.AccountListItemDataBean item : manager.getAccountList()) {
                if (!uids.contains(item.uid)) {
                    uids.add(item.uid);
                }
            }
        }
        return uids;
    }
}
