/*
 * Fragment with no UI of its own. Once its activity is created, it asks the application to run the
 * kick-off flow, passing itself, and then finishes the host activity. All of its UI callbacks are
 * empty.
 */
package com.dorsara.mobile.ui.game;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;

import com.dorsara.mobile.base.BaseFragment;
import com.dorsara.thirdlogin.req.gamm.GammApplication;

import org.jetbrains.annotations.NotNull;

public class EmptyJumpGameFragment extends BaseFragment {

    @Override
    public void navigationOnClick() {

    }

    @Override
    public void menuItemOnClick(@NotNull MenuItem item) {

    }

    @Override
    public void setStatus() {

    }

    @Override
    public void refreshAllUI() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        gotoKickOffPeople();
    }


    public void gotoKickOffPeople() {
        GammApplication.getInstance().gotoKickOffPeople(this);
        // The root may be null once the fragment is detached; the check avoids calling finish on
        // null.
        if (getSafeRoot() != null) {
            getSafeRoot().finish();
        }
    }
}
