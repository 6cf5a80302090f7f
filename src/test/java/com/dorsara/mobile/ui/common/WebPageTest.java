package com.dorsara.mobile.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dorsara.assistlib.router.XRouter;
import com.dorsara.testsupport.AppHarness;
import com.dorsara.mobile.BoundAccounts;
import com.dorsara.thirdlogin.ztapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * An in-app web page: its title, the refresh/copy/browser menu, the page's close link and
 * a WeChat link handed to WeChat.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    /**
     * The page address, which is expected unchanged as the loaded URL, the copied text and the
     * browser intent's data.
     */
    private static final String AGREEMENT = "https://portal.example/manito/web/public/agreement";

    private AppHarness h;

    @After
    public void tearDown() {
        if (h != null) {
            h.close();
        }
    }

    @Test
    public void titleMenuCloseLinkAndWechatHandOff() throws Exception {
        h = AppHarness.start();
        Application app = RuntimeEnvironment.getApplication();

        WebSiteFragment page = open("gamm://web?website=" + AGREEMENT);
        WebView web = page.getWebview();
        assertEquals(AGREEMENT, shadowOf(web).getLastLoadedUrl());
        TextView title = page.getView().findViewById(R.id.gammToolbarTitle);
        assertEquals("https://po...", title.getText().toString());
        // The shadow fetches no page, so the title callback is fired by hand; "User agreement" is
        // cut to "User agree..." by the same ten-character rule.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "User agreement");
        assertEquals("User agree...", title.getText().toString());

        // the toolbar's "more" opens the refresh / copy / browser menu
        Toolbar toolbar = page.getView().findViewById(R.id.gammToolbar);
        // The "more" item has to run first, because it builds the popup menu that getMPopupMenu
        // returns for the following calls.
        toolbar.getMenu().performIdentifierAction(R.id.gamm_game_web_more, 0);
        page.getMPopupMenu().getMenu().performIdentifierAction(R.id.refresh, 0);
        assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());
        page.getMPopupMenu().getMenu().performIdentifierAction(R.id.copy, 0);
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertEquals(AGREEMENT, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        page.getMPopupMenu().getMenu().performIdentifierAction(R.id.browser, 0);
        // getNextStartedActivity takes the intent off Robolectric's queue, so the later WeChat
        // check sees only intents started after this one.
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(AGREEMENT, browser.getDataString());

        // the page navigates to the close link: the page closes
        Activity activity = page.getActivity();
        // Navigating to the close link is simulated by firing onPageStarted; the activity was
        // captured beforehand because the fragment is being torn down.
        shadowOf(web).getWebViewClient().onPageStarted(web, "ztga://closeAction", null);
        assertTrue(activity.isFinishing());

        // a page that is no web address is not handed to a browser
        WebSiteFragment blank = open("gamm://web?website=about:blank");
        ((Toolbar) blank.getView().findViewById(R.id.gammToolbar)).getMenu().performIdentifierAction(R.id.gamm_game_web_more, 0);
        blank.getMPopupMenu().getMenu().performIdentifierAction(R.id.browser, 0);
        // about:blank is not a web address, so the browser action only toasts the address with a
        // "cannot open" message and starts no intent.
        assertEquals("about:blank 该链接无法打开。", ShadowToast.getTextOfLatestToast());

        // a WeChat link is handed on to WeChat and the page closes
        WebView blankWeb = blank.getWebview();
        shadowOf(blankWeb).getWebViewClient().onPageStarted(blankWeb, "weixin://wap/pay?prepayid=1", null);
        Intent wechat = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wechat.getAction());
        assertEquals("weixin://wap/pay?prepayid=1", wechat.getDataString());
        assertTrue(blank.getActivity().isFinishing());
    }

    /**
     * Routes to a web page and returns its fragment once it is on top.
     */
    private WebSiteFragment open(String route) {
        new XRouter.XRouterBuilder().to(route).start();
        // The isFinishing check matters on the second call, when the first page's activity is
        // still closing and must not be mistaken for the new one.
        h.await(() -> h.topFragment() instanceof WebSiteFragment && h.topActivity() instanceof WebSiteActivity
                && !h.topActivity().isFinishing(), 20000);
        return (WebSiteFragment) h.topFragment();
    }
}
