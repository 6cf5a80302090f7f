/*
 * Shows no content: as soon as its activity is created it asks GammApplication to open the
 * account-binding flow from this fragment, then finishes the host activity.
 */
package com.dorsara.mobile.ui.account;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;

import com.dorsara.mobile.base.BaseFragment;
import com.dorsara.thirdlogin.req.gamm.GammApplication;

import org.jetbrains.annotations.NotNull;

public class EmptyJumpAccountManagerFragment extends BaseFragment {
    @Override
    public void navigationOnClick() {

    }

    @Override
    public void setStatus() {

    }

    @Override
    public void refreshAllUI() {

    }

    @Override
    public void menuItemOnClick(@NotNull MenuItem item) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        gotoAccountManager();
    }


    public void gotoAccountManager() {
        GammApplication.getInstance().gotoBindAccount(EmptyJumpAccountManagerFragment.this);
        // getSafeRoot can be null once detached, in which case the host is left open.
        if (getSafeRoot() != null) {
            getSafeRoot().finish();
        }
    }

}
