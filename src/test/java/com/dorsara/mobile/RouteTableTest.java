/*
 * Checks the app's route table end to end. The manifest's gamm.route.* metadata must list exactly
 * the hosts in ROUTES, and each route, started through XRouter from a live page, must yield the
 * intent's activity showing the expected fragment. The unbound pass starts from the bind-phone
 * page and opens only routes flagged as needing an account, all of which must show
 * NoBindAccountFragment. The bound pass binds a phone and an account, returns to the main page,
 * and opens every route. Each started activity is built by Robolectric from the captured intent
 * and left open until tearDown.
 */
package com.dorsara.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dorsara.assistlib.container.RootActivity;
import com.dorsara.assistlib.container.RootFragment;
import com.dorsara.assistlib.router.XRouter;
import com.dorsara.assistlib.network.ZTHttpService;
import com.dorsara.mobile.base.SafetyVerifyFragment;
import com.dorsara.mobile.ui.bind.BindPhoneFragment;
import com.dorsara.mobile.ui.MainFragment;
import com.dorsara.mobile.ui.bind.BindAccountFragment;
import com.dorsara.testsupport.AppHarness;
import com.dorsara.thirdlogin.ztapp.R;
import com.dorsara.thirdlogin.req.gamm.GammApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import okhttp3.Dispatcher;

/**
 * Every route of the manifest's table opens its page in its host activity, as the app's own
 * screens start them; routes flagged "login" open NoBindAccountFragment while no account is bound.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteTableTest {

    private static final String NO_BIND = "com.dorsara.mobile.ui.common.NoBindAccountFragment";
    /**
     * Account JSON passed as the accountInfo query value by the authinfo and accountsafecheck
     * routes.
     */
    private static final String ACCOUNT_JSON = "{\"uid\":\"1001\",\"account\":\"tester\",\"showaccount\":\"te***r\",\"phonenum\":\"138****0000\"}";

    /** host, query as its callers build it, page fragment, needs a bound account. */
    private static final Object[][] ROUTES = {
            {"main", "", "com.dorsara.mobile.ui.MainFragment", false},
            {"setting", "", "com.dorsara.mobile.ui.setting.SettingFragment", true},
            {"kickoffPeople", "", "com.dorsara.mobile.ui.account.KickOffPeopleFragment", true},
            {"deposit", "", "com.dorsara.mobile.ui.deposit.AccountDepositMainFragment", true},
            {"recharge", "fromRemote=1", "com.dorsara.mobile.ui.pay.PayMainFragment", true},
            {"accountbalance", "", "com.dorsara.mobile.ui.account.AccountTradeDetailFragment", true},
            {"accountmanager", "", "com.dorsara.mobile.ui.account.AccountManagerFragment", false},
            {"authinfo", "accountInfo=" + ACCOUNT_JSON, "com.dorsara.mobile.ui.account.AccountAuthFragment", false},
            {"serial", "", "com.dorsara.mobile.ui.setting.SerialFragment", false},
            {"bindphone", "", "com.dorsara.mobile.ui.bind.BindPhoneFragment", false},
            {"error1078", "", "com.dorsara.mobile.ui.common.Error1078Fragment", false},
            {"qrcodefailed", "", "com.dorsara.mobile.ui.account.QrCodeFailedFragment", false},
            {"safeverify", "data={\"code\":2003,\"msg\":\"sent to *\",\"data\":[{\"mobile\":\"13800000201\",\"verify_tips\":\"code\"}]}&991&uid=1001&991&sceen=3",
                    "com.dorsara.mobile.base.SafetyVerifyFragment", false},
            {"bindaccount", "", "com.dorsara.mobile.ui.bind.BindAccountFragment", false},
            {"newqrcode", "", "com.dorsara.mobile.ui.account.QrCodeFragment", false},
            {"selectedzone", "", "com.dorsara.mobile.ui.game.GameZoneHistorySelectedFragment", true},
            {"gamelist", "", "com.dorsara.mobile.ui.game.GameListFragment", true},
            {"restpassword", "uidAccount=tester", "com.dorsara.mobile.ui.account.AccountResetPassword", true},
            {"accountsafecheck", "accountInfo=" + ACCOUNT_JSON, "com.dorsara.mobile.ui.account.AccountSafeCheckerFragment", false},
            {"web", "website=https://portal.example/manito/web/public/agreement", "com.dorsara.mobile.ui.common.WebSiteFragment", false},
            {"payconfirm", "payType=1&991&amount=6&991&accountId=1001&991&accountName=tester",
                    "com.dorsara.mobile.ui.pay.PayConfirmFragment", true},
            {"register", "", "com.dorsara.mobile.ui.account.AccountRegisterFragment", false},
            {"forgetpassword", "", "com.dorsara.mobile.ui.bind.ForgetPasswordFragment", false},
            {"thirdloginswitch", "", "com.dorsara.mobile.thirdlogin.ThirdLoginSwitchFragment", false},
            {"midempty", "uid=1001", "com.dorsara.mobile.ui.common.EmptyMiddleFragment", false},
            {"depositlist", "", "com.dorsara.mobile.ui.deposit.AccountDepositListFragment", true},
            {"depositmylist", "", "com.dorsara.mobile.ui.deposit.AccountDepositMyListFragment", true},
            {"depositadd", "uid=1002&991&uidAccount=other", "com.dorsara.mobile.ui.deposit.AccountDepositAddNewFragment", true},
            {"nobindaccount", "", NO_BIND, false},
    };

    private AppHarness h;
    /**
     * Controllers of every activity open() built, so tearDown can close them in the order they
     * were opened.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        h = AppHarness.start();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            try {
                // Pause, stop and destroy walk each still-open activity down its lifecycle so none
                // stays alive past the test.
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a page that finished itself may be past some of these states
            }
        }
        // The harness closes only after the pages that use it are gone.
        h.close();
    }

    /**
     * Routes from a started page, builds the activity Android would start from the intent, lets
     * the page's requests come back, and returns the page it shows.
     */
    @SuppressWarnings("unchecked")
    private RootFragment open(RootFragment from, String host, String query) throws Exception {
        // Clears earlier started intents so the next one read below is this route's.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        new XRouter.XRouterBuilder().from(from).hide().to("gamm://" + host + (query.isEmpty() ? "" : "?" + query)).start();
        Intent intent = shadowOf(from.getActivity()).getNextStartedActivity();
        assertNotNull(host + " started nothing", intent);
        // The component's class name picks which activity to build, so each route opens in the
        // activity its intent names.
        Class<? extends Activity> activity = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, post-create, resume and visible,
        // attaching the page fragment.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activity, intent).setup();
        opened.add(controller);
        // The page is taken as attached right after setup, before its requests come back.
        RootFragment page = ((RootActivity) controller.get()).getCurAttachedFragment();
        // Counts running and queued calls on the service's shared OkHttp client.
        Dispatcher dispatcher = ZTHttpService.getHttpClient().dispatcher();
        // Gives the page's requests up to 10 seconds, idling the main looper every 20 ms so
        // replies posted there are handled.
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0 && System.currentTimeMillis() < end);
        // A last idle handles work posted after the final dispatcher check.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private void check(RootFragment from, boolean bound) throws Exception {
        // Each ROUTES row holds the host, the query, the expected fragment class name, and the
        // login flag.
        for (Object[] route : ROUTES) {
            String host = (String) route[0];
            boolean login = (Boolean) route[3];
            // Unbound, routes without the login flag are skipped: main is skipped, and setting
            // must show NoBindAccountFragment.
            if (!bound && !login) {
                continue;
            }
            RootFragment page = open(from, host, (String) route[1]);
            // A null page is compared by its null name, so the failure message still names the
            // host.
            assertEquals(host + (bound ? "" : " (no account bound)"), bound ? (String) route[2] : NO_BIND,
                    page == null ? null : page.getClass().getName());
        }
    }

    @Test
    public void everyRouteOpensItsPageInItsHostActivity() throws Exception {
        // The test's table is the manifest's table.
        ApplicationInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getApplicationInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_META_DATA);
        // Keys like gamm.route.main give host main; TreeSets compare the host sets regardless of
        // order.
        TreeSet<String> declared = new TreeSet<>();
        for (String key : info.metaData.keySet()) {
            if (key.startsWith("gamm.route.")) {
                declared.add(key.substring("gamm.route.".length()));
            }
        }
        TreeSet<String> table = new TreeSet<>();
        for (Object[] route : ROUTES) {
            table.add((String) route[0]);
        }
        // A host in the manifest but not in ROUTES, or the reverse, fails here before any page
        // opens.
        assertEquals(table, declared);

        // No account bound: from the bind-phone page the SDK opens on a new device.
        String phone = "13800000201";
        // On a new device the host's openAccountPage lands on the bind-phone page.
        h.call("CallFuncWithSync", AppHarness.map("functionName", "openAccountPage", "params", AppHarness.map()));
        h.await(() -> h.topFragment() instanceof BindPhoneFragment, 10000);
        check((RootFragment) h.topFragment(), false);

        // Bound: the phone, then an account through the bind-account page; every route opens
        // from the main page.
        h.bindPhone(phone);
        // The account exists only on the test server; it is bound through the page below.
        String uid = h.server().addAccount("routes01", "pw123456", phone);
        new XRouter.XRouterBuilder().from((RootFragment) h.topFragment()).hide().to("gamm://bindaccount").start();
        h.await(() -> h.topFragment() instanceof BindAccountFragment, 10000);
        // Fills the page's user and password fields with the account just registered, then
        // confirms.
        View bindAccount = h.topFragment().getView();
        ((EditText) bindAccount.findViewById(R.id.gammBindUserName)).setText("routes01");
        ((EditText) bindAccount.findViewById(R.id.gammBindPassword)).setText("pw123456");
        // Captured before the click, since the verification page then comes on top and its result
        // must go to this activity.
        Activity bindActivity = h.topActivity();
        bindAccount.findViewById(R.id.gammBindConfirmBind).performClick();
        // The verification page finishes with its result; Android hands it back to the bind page.
        h.returnResult(bindActivity, h.awaitFinished(SafetyVerifyFragment.class));
        // The bind is done once the account becomes the current default uid.
        h.await(() -> uid.equals(GammApplication.getInstance().getCurrentDefaultUid()), 10000);
        // The SDK's pages close once the account is bound; the host opens the account page again.
        h.await(() -> !(h.topActivity() instanceof RootActivity), 10000);
        h.call("CallFuncWithSync", AppHarness.map("functionName", "openAccountPage", "params", AppHarness.map()));
        h.await(() -> h.topFragment() instanceof MainFragment, 10000);
        check((RootFragment) h.topFragment(), true);
    }
}
