/*
 * Runs one account delegation end to end against the harness server. The owner account offers
 * itself to the friend account on the add page, and the owner's list shows it as sent. The
 * friend's list then shows it as waiting, and the friend accepts it. Finally the owner cancels it
 * from the accepted list. The helpers row, inner, sent and accepted return null until a list
 * position has a laid-out view, so h.await can poll them. Nested lists keep a title at position 0,
 * and the helpers read their first entry at position 1.
 */
package com.dorsara.mobile.ui.deposit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorsara.mobile.BoundAccounts;
import com.dorsara.mobile.ui.MainFragment;
import com.dorsara.mobile.ui.common.CommonTipsDialog;
import com.dorsara.testsupport.AppHarness;
import com.dorsara.thirdlogin.ztapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * One bound account is delegated to another: offered with the passpod code, listed as
 * delegated out and as delegated to me, accepted, then dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountDepositTest {

    private AppHarness h;

    @After
    public void tearDown() {
        if (h != null) {
            h.close();
        }
    }

    @Test
    public void offerListAcceptAndDrop() throws Exception {
        h = AppHarness.start();
        // The remainder of nanoTime divided by 100000 gives a suffix from 0 to 99999; for example,
        // a nanoTime ending in 90123 names the accounts owner90123 and friend90123, making clashes
        // with earlier runs on the same server unlikely.
        long n = System.nanoTime() % 100000;
        String owner = "owner" + n, friend = "friend" + n;
        // Both accounts are bound to one new phone, owner first, and that order puts owner at row
        // 0 and friend at row 1 of the lists below.
        BoundAccounts.bindPhoneWithAccounts(h, BoundAccounts.newPhone(), owner, friend);

        // main page menu: account delegation, then "delegate to a friend"
        MainFragment main = (MainFragment) h.topFragment();
        GridView menu = main.getView().findViewById(R.id.gamm_sdk_main_menu_2_list);
        // Clicks position 1 with id 1 of the second menu grid; no view is passed, so the item
        // listener is reached without a clicked cell.
        menu.performItemClick(null, 1, 1);
        h.await(() -> h.topFragment() instanceof AccountDepositMainFragment, 20000);
        AccountDepositMainFragment home = (AccountDepositMainFragment) h.topFragment();
        home.getView().findViewById(R.id.gammDepositToOther).performClick();
        h.await(() -> h.topFragment() instanceof AccountDepositListFragment, 20000);
        AccountDepositListFragment out = (AccountDepositListFragment) h.topFragment();
        RecyclerView accounts = out.getView().findViewById(R.id.gammDepositRecycleView);
        h.await(() -> accounts.getAdapter().getItemCount() == 3, 20000);   // both accounts and the footer
        // The await above guarantees three items, and position 0 is then assumed laid out;
        // otherwise row returns null and the next line throws.
        View ownerRow = row(accounts, 0);
        assertEquals(owner, ((TextView) ownerRow.findViewById(R.id.gammDepositAccount)).getText().toString());

        // add a delegate: an empty name is refused, the friend's is offered with the passpod code
        ownerRow.findViewById(R.id.gammDepositAdd).performClick();
        h.await(() -> h.topFragment() instanceof AccountDepositAddNewFragment, 20000);
        AccountDepositAddNewFragment add = (AccountDepositAddNewFragment) h.topFragment();
        Activity addActivity = add.getActivity();
        add.getView().findViewById(R.id.gammDepositAddNewDone).performClick();
        // The empty-name check shows its toast without a server call, so idling is enough here
        // instead of awaiting.
        h.idle();
        assertEquals("请填写通信证账号", ShadowToast.getTextOfLatestToast());
        // an account the server does not know: its answer is shown and the page stays
        ((EditText) add.getView().findViewById(R.id.gammDepositAddNewEdit)).setText("nobody" + n);
        add.getView().findViewById(R.id.gammDepositAddNewDone).performClick();
        h.await(() -> "target account not found(2007)".equals(ShadowToast.getTextOfLatestToast()), 20000);
        // A server error such as 2007 only shows its message in a toast and leaves the add page
        // open for another try.
        assertFalse(addActivity.isFinishing());
        ((EditText) add.getView().findViewById(R.id.gammDepositAddNewEdit)).setText(friend);
        add.getView().findViewById(R.id.gammDepositAddNewDone).performClick();
        h.await(() -> addActivity.isFinishing(), 20000);
        assertEquals("托管成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(addActivity).getResultCode());
        // The finished activity's result is delivered to the list fragment by hand, with request
        // code 1000 and no data, so that the list reloads.
        out.onActivityResult(1000, shadowOf(addActivity).getResultCode(), null);   // as Android hands it back

        // delegated out: waiting for the friend
        h.await(() -> sent(accounts, 0) != null, 20000);
        assertEquals(friend, ((TextView) sent(accounts, 0).findViewById(R.id.gammDepositPersonName)).getText().toString());

        // delegated to me (the friend's side): expand, accept
        out.getActivity().finish();
        home.getView().findViewById(R.id.gammDepositMyOwer).performClick();
        h.await(() -> h.topFragment() instanceof AccountDepositMyListFragment, 20000);
        AccountDepositMyListFragment mine = (AccountDepositMyListFragment) h.topFragment();
        RecyclerView toMe = mine.getView().findViewById(R.id.gammDepositRecycleView);
        h.await(() -> toMe.getAdapter().getItemCount() == 3, 20000);
        // The friend account is at row 1 because it was bound second.
        View friendRow = row(toMe, 1);
        assertEquals(friend, ((TextView) friendRow.findViewById(R.id.gammDepositAccount)).getText().toString());
        friendRow.findViewById(R.id.gamm_sdk_deposit_list_icon_arrow_down).performClick();
        // The waiting list is filled only after the arrow expands the row, so the test polls for
        // its first entry.
        h.await(() -> inner(toMe, 1, R.id.gamm_sdk_my_deposit_list_item_waiting_list) != null, 20000);
        View waiting = inner(toMe, 1, R.id.gamm_sdk_my_deposit_list_item_waiting_list);
        assertEquals(owner, ((TextView) waiting.findViewById(R.id.gammDepositAccount)).getText().toString());
        waiting.findViewById(R.id.gamm_sdk_deposit_list_btn_agree).performClick();
        h.await(() -> "已经同意，可以在我的托管账号继续操作".equals(ShadowToast.getTextOfLatestToast()), 20000);
        // now among the accounts I hold (the reload keeps rows collapsed)
        h.await(() -> toMe.getAdapter().getItemCount() == 3 && row(toMe, 1) != null, 20000);
        row(toMe, 1).findViewById(R.id.gamm_sdk_deposit_list_icon_arrow_down).performClick();
        h.await(() -> inner(toMe, 1, R.id.gamm_sdk_my_deposit_list_item_deposited_list) != null, 20000);
        View deposited = inner(toMe, 1, R.id.gamm_sdk_my_deposit_list_item_deposited_list);
        assertEquals(owner, ((TextView) deposited.findViewById(R.id.gammDepositAccount)).getText().toString());
        // After acceptance the owner has moved from the waiting list to the deposited list, which
        // leaves the waiting list empty.
        assertEquals(0, ((RecyclerView) row(toMe, 1).findViewById(R.id.gamm_sdk_my_deposit_list_item_waiting_list)).getAdapter().getItemCount());

        // the owner drops it
        mine.getActivity().finish();
        home.getView().findViewById(R.id.gammDepositToOther).performClick();
        // Requires a new list fragment rather than the finished out, so that the accepted state
        // comes from a fresh load.
        h.await(() -> h.topFragment() instanceof AccountDepositListFragment && h.topFragment() != out, 20000);
        RecyclerView out2 = h.topFragment().getView().findViewById(R.id.gammDepositRecycleView);
        h.await(() -> accepted(out2, 0) != null, 20000);
        accepted(out2, 0).findViewById(R.id.gammDepositSendCancel).performClick();
        h.await(() -> ShadowDialog.getLatestDialog() instanceof CommonTipsDialog, 20000);
        CommonTipsDialog confirm = (CommonTipsDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.gammCommonConfirm).performClick();
        // After the confirm, the list reloads; the accepted list of the owner row must be empty,
        // and the sent list must have no entry either.
        h.await(() -> out2.getAdapter().getItemCount() == 3 && row(out2, 0) != null
                && ((RecyclerView) row(out2, 0).findViewById(R.id.gammDepositTrusteeshipListView)).getAdapter().getItemCount() == 0, 20000);
        assertNull(sent(out2, 0));
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position with no bound view, and that null
     * is passed on.
     */
    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The first entry (after its title) of a list inside an account row. */
    private static View inner(RecyclerView accounts, int position, int listId) {
        // When the row exists, findViewById returns the nested list, and row(…, 1) skips the title
        // at position 0.
        View r = row(accounts, position);
        return r == null ? null : row(r.findViewById(listId), 1);
    }

    /** The first entry of an owner row's not-yet-accepted list. */
    private static View sent(RecyclerView accounts, int position) {
        return inner(accounts, position, R.id.gammDepositTrusteeshipListView1);
    }

    /** The first entry of an owner row's accepted list. */
    private static View accepted(RecyclerView accounts, int position) {
        return inner(accounts, position, R.id.gammDepositTrusteeshipListView);
    }
}
