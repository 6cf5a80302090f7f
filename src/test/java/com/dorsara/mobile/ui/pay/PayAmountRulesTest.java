/*
 * Checks the recharge page's amount rules against the server's fill ratios. The test binds an
 * account, routes to the recharge page and waits until that account is shown. It then reads the
 * bonus text of fixed-amount cells through the adapter, types an amount above the cap and finally
 * picks a fixed cell. Worked figures below use 100 points per yuan.
 */
package com.dorsara.mobile.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dorsara.assistlib.container.RootFragment;
import com.dorsara.assistlib.router.XRouter;
import com.dorsara.mobile.BoundAccounts;
import com.dorsara.mobile.ui.notification.NotificationTransparentFragment;
import com.dorsara.testsupport.AppHarness;
import com.dorsara.thirdlogin.ztapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The amount rules of the recharge page: the bonus of each fixed amount follows the largest fill
 * ratio it reaches (none under 500 yuan), a typed amount is capped at 10000, and a fixed amount
 * ("100元") reaches the confirm page as a plain number.
 */
@RunWith(RobolectricTestRunner.class)
public class PayAmountRulesTest {

    private AppHarness h;

    @After
    public void tearDown() {
        if (h != null) {
            h.close();
        }
    }

    @Test
    public void bonusByLargestRatioTypedCapAndFixedAmountToConfirm() throws Exception {
        h = AppHarness.start();
        String name = "amt" + System.nanoTime() % 100000;
        BoundAccounts.bindPhoneWithAccounts(h, BoundAccounts.newPhone(), name);
        // The route starts from the current top fragment, which must be a RootFragment for the
        // cast to succeed.
        new XRouter.XRouterBuilder().from((RootFragment) h.topFragment()).to(NotificationTransparentFragment.Companion.getRECHARGE()).start();
        // Waiting for the account name ensures the page has loaded for the account just bound, not
        // a placeholder.
        h.await(() -> h.topFragment() instanceof PayGiantDirectFragment
                && name.equals(((TextView) h.topFragment().getView().findViewById(R.id.gammPayCurAccount)).getText().toString()), 20000);
        View page = h.topFragment().getView();
        GridView grid = page.findViewById(R.id.gammPayItemAmountGrid);

        // fixed amounts 10 30 50 100 200 500 1000 2000 5000; ratios 105% from 500, 110% from 1000, 125% from 5000
        h.await(() -> "+125000".equals(bonus(grid, 8)), 20000);
        // 100 yuan is under 500, so no ratio applies and the cell shows +0.
        assertEquals("+0", bonus(grid, 3));
        // 500 × 100 × 5% = 2500, and the next two cells follow the same rule at 10%: 1000 gives
        // 10000 and 2000 gives 20000.
        assertEquals("+2500", bonus(grid, 5));
        assertEquals("+10000", bonus(grid, 6));
        assertEquals("+20000", bonus(grid, 7));

        EditText typed = page.findViewById(R.id.gammPayRandomAmount);
        // A typed 20000 is replaced by the cap 10000, which reaches the 125% ratio: 10000 × 100 ×
        // 1.25 = 1250000 points.
        typed.setText("20000");
        assertEquals("10000", typed.getText().toString());
        assertEquals("充值10000元，可得1250000巨人点数", ((TextView) page.findViewById(R.id.gammPayDiscountAll)).getText().toString());

        // picking a fixed amount clears the typed one and is what goes on
        h.await(() -> grid.getChildCount() > 3, 20000);
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        assertEquals("", typed.getText().toString());
        // Picking the 100-yuan cell clears the typed text, and the total becomes 100 × 100 = 10000
        // points with no bonus.
        assertEquals("充值100元，可得10000巨人点数", ((TextView) page.findViewById(R.id.gammPayDiscountAll)).getText().toString());
        page.findViewById(R.id.gammPayNext).performClick();
        h.await(() -> h.topFragment() instanceof PayConfirmFragment, 20000);
        TextView info = h.topFragment().getView().findViewById(R.id.gammPayInfo);
        h.await(() -> info.getText().toString().contains("10000巨人点数"), 20000);
        // The confirm page shows the amount as "100元" followed by a line break, so the cell's
        // label is passed on as the number 100.
        assertTrue(info.getText().toString().contains("充值金额 100元\n"));
    }

    /**
     * Builds a new cell from the adapter with no convertView, so the bonus can be read whether or
     * not that cell is on screen.
     */
    private static String bonus(GridView grid, int position) {
        View cell = grid.getAdapter().getView(position, null, grid);
        return ((TextView) cell.findViewById(R.id.gammPayItemAmountContentAdd1)).getText().toString();
    }
}
