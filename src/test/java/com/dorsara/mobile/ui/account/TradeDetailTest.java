/*
 * Checks the bill's paging through the pull gestures of its XRefreshView. Twelve confirmed orders
 * give a first page of ten and a second of two, after which load more switches off and a further
 * pull adds nothing, while a pull down from the top reloads the first ten. The helpers share the
 * harness h, and every wait and gesture moves the main looper's clock forward by hand through
 * idle.
 */
package com.dorsara.mobile.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorsara.assistlib.container.RootFragment;
import com.dorsara.assistlib.refresh.XRefreshView;
import com.dorsara.assistlib.router.XRouter;
import com.dorsara.mobile.BoundAccounts;
import com.dorsara.mobile.ui.notification.NotificationTransparentFragment;
import com.dorsara.mobile.ui.pay.PayGiantDirectFragment;
import com.dorsara.testsupport.AppHarness;
import com.dorsara.thirdlogin.ztapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The bill of the recharge page lists the account's trades a page at a time: the first
 * page on opening, the next on pulling up, none after the last page; pulling down starts again.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeDetailTest {

    private AppHarness h;

    @After
    public void tearDown() {
        if (h != null) {
            h.close();
        }
    }

    @Test
    public void pagesLoadUntilTheEndAndPullDownStartsOver() throws Exception {
        h = AppHarness.start();
        String name = "bill" + System.nanoTime() % 100000;
        String uid = BoundAccounts.bindPhoneWithAccounts(h, BoundAccounts.newPhone(), name)[0];
        // Order amounts run from 1 to 12, so the newest order is the 12-yuan one, and twelve rows
        // split into pages of 10 and 2.
        for (int i = 1; i <= 12; i++) {
            BoundAccounts.api("/manito/pay/create-order", "money", String.valueOf(i), "uid", uid);
        }
        h.server().confirmPayments(uid);

        // Routes from the current top page to the recharge page; the top page must be a
        // RootFragment or the cast throws.
        new XRouter.XRouterBuilder().from((RootFragment) h.topFragment()).to(NotificationTransparentFragment.Companion.getRECHARGE()).start();
        // Also waits for the current account's name, so that the bill belongs to the freshly bound
        // account.
        h.await(() -> h.topFragment() instanceof PayGiantDirectFragment
                && name.equals(((TextView) h.topFragment().getView().findViewById(R.id.gammPayCurAccount)).getText().toString()), 20000);
        h.topFragment().getView().findViewById(R.id.gammPayAccountBill).performClick();
        h.await(() -> h.topFragment() instanceof AccountTradeDetailFragment, 20000);
        AccountTradeDetailFragment bill = (AccountTradeDetailFragment) h.topFragment();
        XRefreshView refresh = bill.getView().findViewById(R.id.gammTradeDetailRefresh);
        RecyclerView list = bill.getView().findViewById(R.id.gammTradeDetailRecycleView);

        // opening refreshes: the newest ten
        awaitRows(list, 10);
        assertTrue(refresh.getEnableLoadMore());
        assertEquals("充值点数    +1200", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.gammTradeDetailCount)).getText().toString());   // the 12-yuan order

        // pulling up at the end loads the last two; that page is the last, so load more is off
        pullUp(refresh, list);
        awaitRows(list, 12);
        assertFalse(refresh.getEnableLoadMore());
        // A pull after the last page must not add rows; the count is read after a full second of
        // looper time.
        pullUp(refresh, list);
        idle(1000);
        assertEquals(12, list.getAdapter().getItemCount());

        // pulling down at the top starts again from the first page
        list.scrollToPosition(0);
        idle(100);
        pull(refresh, 300);
        awaitRows(list, 10);
        assertTrue(refresh.getEnableLoadMore());
    }

    /**
     * Polls the row count, moving the looper 100 ms before each read so posted adapter updates
     * land. After a match it runs one more second, so work that follows the change finishes before
     * the next assertion.
     */
    private void awaitRows(RecyclerView list, int rows) {
        h.await(() -> {
            idle(100);
            return list.getAdapter().getItemCount() == rows;
        }, 20000);
        idle(1000);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void pullUp(XRefreshView refresh, RecyclerView list) {
        // Scrolling to the last row first puts the list at its end, where a negative, upward drag
        // means load more.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle(100);
        pull(refresh, -300);
    }

    /** A finger drag over the list by dy pixels. */
    private void pull(XRefreshView refresh, int dy) {
        // Worked example for dy -300: down at the centre, then moves at 10 to 100 ms reaching
        // y-30, y-60 and so on up to y-300, then up at 120 ms at y-300. A positive dy drags
        // downward the same way.
        float x = refresh.getWidth() / 2f, y = refresh.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle(1000);
    }
}
