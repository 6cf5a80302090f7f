/*
 * Goes from an entered amount through the confirm page to both payment methods. The test binds a
 * new account and routes to the recharge page. It waits for the server's fill ratios before typing
 * an amount. It then confirms with Alipay, whose answer is shown in a result dialog, and then with
 * WeChat. Robolectric's package manager decides whether WeChat counts as installed, so the test
 * installs a package entry and checks the H5 pay page's URL and Referer header.
 */
package com.dorsara.mobile.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsara.assistlib.container.RootFragment;
import com.dorsara.assistlib.router.XRouter;
import com.dorsara.mobile.BoundAccounts;
import com.dorsara.mobile.ui.common.WebSiteFragment;
import com.dorsara.mobile.ui.notification.NotificationTransparentFragment;
import com.dorsara.mobile.ui.pay.alipay.PayResultDialog;
import com.dorsara.testsupport.AppHarness;
import com.dorsara.thirdlogin.ztapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Recharge points for an amount; the Alipay order comes back unpaid and the result dialog
 * says so; the WeChat H5 order opens its pay page.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    private AppHarness h;

    @After
    public void tearDown() {
        if (h != null) {
            h.close();
        }
    }

    @Test
    public void amountToPointsThenAlipayUnpaidAndWechatPayPage() throws Exception {
        h = AppHarness.start();
        String name = "pay" + System.nanoTime() % 100000;
        String uid = BoundAccounts.bindPhoneWithAccounts(h, BoundAccounts.newPhone(), name)[0];

        new XRouter.XRouterBuilder().from((RootFragment) h.topFragment()).to(NotificationTransparentFragment.Companion.getRECHARGE()).start();
        h.await(() -> h.topFragment() instanceof PayGiantDirectFragment
                && name.equals(((TextView) h.topFragment().getView().findViewById(R.id.gammPayCurAccount)).getText().toString()), 20000);
        View page = h.topFragment().getView();

        // next with no amount is refused
        page.findViewById(R.id.gammPayNext).performClick();
        // The refusal happens on the page without a server call, so idling the looper is enough
        // for the toast to show.
        h.idle();
        assertEquals("请选择或输入金额", ShadowToast.getTextOfLatestToast());

        // once the server's fill ratios are in (the 500-yuan cell shows its bonus), type an amount
        android.widget.GridView grid = page.findViewById(R.id.gammPayItemAmountGrid);
        // Typing before the ratios arrive would compute the total without the bonus, so the test
        // waits until the 500-yuan cell shows +2500.
        h.await(() -> "+2500".equals(((TextView) grid.getAdapter().getView(5, null, grid)
                .findViewById(R.id.gammPayItemAmountContentAdd1)).getText().toString()), 20000);
        ((EditText) page.findViewById(R.id.gammPayRandomAmount)).setText("600");
        // 100 points a yuan, and the server's 105% for fills from 500 yuan
        assertEquals("充值600元，可得63000巨人点数", ((TextView) page.findViewById(R.id.gammPayDiscountAll)).getText().toString());
        // Carries the typed amount to the confirm page: 600 × 100 × 1.05 = 63000 points.
        page.findViewById(R.id.gammPayNext).performClick();
        h.await(() -> h.topFragment() instanceof PayConfirmFragment, 20000);
        View confirm = h.topFragment().getView();
        // The confirm text fills in asynchronously, and the account name showing up means it is
        // complete.
        h.await(() -> ((TextView) confirm.findViewById(R.id.gammPayInfo)).getText().toString().contains(name), 20000);
        assertTrue(((TextView) confirm.findViewById(R.id.gammPayInfo)).getText().toString().contains("600元"));
        assertTrue(((TextView) confirm.findViewById(R.id.gammPayInfo)).getText().toString().contains("63000巨人点数"));

        // Alipay (the default): the order is created and Alipay answers it was not paid
        confirm.findViewById(R.id.gammPayDone).performClick();
        // Alipay is chosen by default, and its unpaid answer is shown in this dialog: the title
        // says the payment failed, and the code 6001 follows in parentheses.
        h.await(() -> ShadowDialog.getLatestDialog() instanceof PayResultDialog, 20000);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("支付失败", ((TextView) result.findViewById(R.id.gamm_sdk_pay_result_title00)).getText().toString());
        assertEquals("支付未完成(6001)", ((TextView) result.findViewById(R.id.gamm_sdk_pay_result_title01)).getText().toString());
        // The dialog is closed so that the confirm page can take the next click.
        result.findViewById(R.id.gamm_sdk_pay_result_confirm_01).performClick();

        // WeChat: refused while WeChat is not installed, then its H5 pay page opens
        confirm.findViewById(R.id.gammPayWechat).performClick();
        confirm.findViewById(R.id.gammPayDone).performClick();
        h.idle();
        // With no WeChat package known to the package manager, the payment stops at this toast.
        assertEquals("您未安装微信，无法支付！", ShadowToast.getTextOfLatestToast());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Adding a package named com.tencent.mm to Robolectric's package manager is enough for the
        // app to treat WeChat as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        confirm.findViewById(R.id.gammPayDone).performClick();
        // This time the order opens in the in-app web page instead of another toast.
        h.await(() -> h.topFragment() instanceof WebSiteFragment, 20000);
        WebView web = ((WebSiteFragment) h.topFragment()).getWebview();
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url.startsWith("https://pay.example/manito/pay/page?order="));
        // The pay page is loaded with an extra Referer header, which the shadow records alongside
        // the URL.
        assertEquals("https://pay-api.example/manito", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
    }
}
