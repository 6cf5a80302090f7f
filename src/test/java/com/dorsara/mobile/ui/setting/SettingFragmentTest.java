package com.dorsara.mobile.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.Switch;
import android.widget.TextView;

import com.dorsara.assistlib.common.SharedPreferencesCompat;
import com.dorsara.assistlib.permissionservice.PermissionActivity;
import com.dorsara.mobile.ui.MainFragment;
import com.dorsara.mobile.ui.account.AccountSteps;
import com.dorsara.mobile.ui.common.CommonTipsDialog;
import com.dorsara.testsupport.AppHarness;
import com.dorsara.thirdlogin.req.gamm.GammApplication;
import com.dorsara.thirdlogin.req.gamm.base.BaseGamm;
import com.dorsara.thirdlogin.ztapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;


/** Settings, the serial page, and the runtime permission for the customer-service call. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppHarness h;

    @After
    public void tearDown() {
        if (h != null) {
            h.close();
        }
    }

    /**
     * Starts the app on a device bound to phone with one account of that phone bound to it, and
     * opens the settings page from the main page's settings icon.
     */
    private SettingFragment openSettings(String phone) throws Exception {
        return openSettings(phone, false);
    }

    private SettingFragment openSettings(String phone, boolean testBuild) throws Exception {
        h = AppHarness.start();
        AccountSteps.boundAccount(h, phone, "user" + phone, "secret1");
        h.await(() -> h.topFragment() instanceof MainFragment && GammApplication.getInstance().currentAccount != null, 10000);
        GammApplication.getInstance().isTest = testBuild;
        ((MainFragment) h.topFragment()).getView().findViewById(R.id.gamm_sdk_main_img_right).performClick();
        h.await(() -> h.topFragment() instanceof SettingFragment, 10000);
        return (SettingFragment) h.topFragment();
    }

    /** The server's account record of the current account. */
    @SuppressWarnings("unchecked")
    private Object serverAccount() throws Exception {
        Map<String, Object> accounts = (Map<String, Object>) field(h.server(), "accounts").get(h.server());
        return accounts.get(GammApplication.getInstance().getCurrentDefaultUid());
    }

    private int serverInt(String name) throws Exception {
        Object a = serverAccount();
        return field(a, name).getInt(a);
    }

    private static Field field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locksUnlocksAndTurnsThePasspodOnWithVerificationAndOff() throws Exception {
        SettingFragment page = openSettings("13800000901");
        Activity settings = page.getActivity();
        Switch lock = page.getView().findViewById(R.id.gamm_sdk_setting_switch_account_lock);
        Switch passpod = page.getView().findViewById(R.id.gamm_sdk_setting_switch_mi_bao_lock);
        assertFalse(lock.isChecked());
        assertFalse(passpod.isChecked());

        page.getView().findViewById(R.id.gamm_sdk_setting_account_lock).performClick();
        h.await(lock::isChecked, 10000);
        assertEquals(1, serverInt("locked"));
        assertEquals("账号已锁定", toast());
        page.getView().findViewById(R.id.gamm_sdk_setting_account_lock).performClick();
        h.await(() -> !lock.isChecked(), 10000);
        assertEquals(0, serverInt("locked"));
        assertEquals("账号已解锁", toast());

        // on: the server takes the switch, then the verification page (scene passpod) confirms it
        page.getView().findViewById(R.id.gamm_sdk_setting_mi_bao_kai_guan).performClick();
        h.await(() -> h.created().get(h.created().size() - 1) != settings, 10000);
        Activity verify = h.created().get(h.created().size() - 1);
        h.await(verify::isFinishing, 10000);
        ShadowActivity done = shadowOf(verify);
        assertEquals(Activity.RESULT_OK, done.getResultCode());
        h.returnResult(settings, verify);
        h.await(passpod::isChecked, 10000);
        assertEquals("on", passpod.getTag());
        assertEquals(1, serverInt("passpodOn"));
        assertEquals("密保开启", toast());

        page.getView().findViewById(R.id.gamm_sdk_setting_mi_bao_kai_guan).performClick();
        h.await(() -> !passpod.isChecked(), 10000);
        assertEquals(0, serverInt("passpodOn"));
        assertEquals("密保已关闭", toast());
    }

    @Test
    public void lockAndPasspodSwitchesShowTheAccountsState() throws Exception {
        SettingFragment page = openSettings("13800000902");
        Switch lock = page.getView().findViewById(R.id.gamm_sdk_setting_switch_account_lock);
        Switch passpod = page.getView().findViewById(R.id.gamm_sdk_setting_switch_mi_bao_lock);

        GammApplication.getInstance().currentAccount.is_locked = 1;
        GammApplication.getInstance().currentAccount.is_passpod_on = 1;
        page.refreshLock();
        assertTrue(lock.isChecked());
        assertEquals("1", lock.getTag());
        assertTrue(passpod.isChecked());
        assertEquals("on", passpod.getTag());

        // only is_locked 0 shows unlocked; only is_passpod_on 1 shows the passpod on
        GammApplication.getInstance().currentAccount.is_locked = 2;
        GammApplication.getInstance().currentAccount.is_passpod_on = 2;
        page.refreshLock();
        assertTrue(lock.isChecked());
        assertFalse(passpod.isChecked());
        assertEquals("off", passpod.getTag());
    }

    @Test
    public void serialPageShowsTheSerialAndBoundPhoneAndCopiesTheSerial() throws Exception {
        SettingFragment settings = openSettings("13800000903");
        settings.getView().findViewById(R.id.gamm_sdk_setting_xu_lie_hao).performClick();
        h.await(() -> h.topFragment() instanceof SerialFragment, 10000);
        SerialFragment page = (SerialFragment) h.topFragment();

        String sn = SharedPreferencesCompat.get(app, BaseGamm.BaseGammData.PASSPOD_SN, "");
        assertEquals(9, sn.length());
        assertEquals(sn, ((TextView) page.getView().findViewById(R.id.gammSerialNum)).getText().toString());
        assertEquals("绑定手机：138****0903", ((TextView) page.getView().findViewById(R.id.gammSerialPhone)).getText().toString());
        assertEquals(9, ((GridView) page.getView().findViewById(R.id.gamm_sdk_main_pwd_list)).getAdapter().getCount());

        page.getView().findViewById(R.id.gammSerialCopy).performClick();
        h.await(() -> "复制成功".equals(toast()), 5000);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(sn, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void customerServiceIsCalledOnlyOnceCallPhoneIsGranted() throws Exception {
        SettingFragment page = openSettings("13800000904");

        // denied: the permission page's close button ends it, no call is offered
        page.getView().findViewById(R.id.gamm_sdk_setting_contact_ke_fu).performClick();
        h.await(() -> h.topActivity() instanceof PermissionActivity, 5000);
        PermissionActivity ask = (PermissionActivity) h.topActivity();
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        h.await(ask::isFinishing, 5000);
        assertFalse(ShadowDialog.getLatestDialog() instanceof CommonTipsDialog);

        // granted: the confirmation dialog, then the call
        page.getView().findViewById(R.id.gamm_sdk_setting_contact_ke_fu).performClick();
        h.await(() -> h.topActivity() instanceof PermissionActivity && h.topActivity() != ask, 5000);
        PermissionActivity ask2 = (PermissionActivity) h.topActivity();
        request = shadowOf(ask2).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        ask2.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.gammCommonConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:000-00000000", call.getDataString());
    }

    @Test
    public void logoutInATestBuildClearsTheDeviceAndClosesThePages() throws Exception {
        SettingFragment page = openSettings("13800000905", true);
        Activity settings = page.getActivity();

        page.getView().findViewById(R.id.gamm_sdk_setting_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gammCommonConfirm).performClick();
        h.await(settings::isFinishing, 10000);
        assertEquals("", SharedPreferencesCompat.get(app, BaseGamm.BaseGammData.PASSPOD_SN, ""));
        assertEquals(null, GammApplication.getInstance().currentAccount);
    }
}
