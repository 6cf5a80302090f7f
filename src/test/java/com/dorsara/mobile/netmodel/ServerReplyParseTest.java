/*
 * Feeds a canned JSON reply to a ZTDefaultAsynCallback as if OkHttp had delivered it, then checks
 * the bean that the callback's type argument selected. deliver builds a real Request, Call and 200
 * Response and calls onResponse directly. It then idles the main Looper and returns whatever the
 * callback's onSuccess stored in the shared AtomicReference.
 */
package com.dorsara.mobile.netmodel;

import android.os.Looper;

import com.dorsara.assistlib.network.callback.ZTDefaultAsynCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Server replies reach the app's callbacks as BaseNetBean subclasses: the callback's type argument
 * picks the bean (as BaseHttpAsyncCallback subclasses do) and Gson fills it.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerReplyParseTest {

    /**
     * got must be the same reference the callback's onSuccess fills; if onSuccess never runs, the
     * result is null.
     */
    private static <T extends BaseNetBean> T deliver(String json, ZTDefaultAsynCallback<T> callback, AtomicReference<T> got) throws Exception {
        Request request = new Request.Builder().url("https://api.example/manito/account/info").build();
        // The Call is never executed; it only fills onResponse's first argument.
        Call call = new OkHttpClient().newCall(request);
        Response response = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), json)).build();
        callback.onResponse(call, response);
        // Runs any work the callback posted to the main thread, so got is read only after
        // onSuccess had its chance to set it.
        shadowOf(Looper.getMainLooper()).idle();
        return got.get();
    }

    @Test
    public void nestedKotlinBeanKeepsDefaultsForMissingFields() throws Exception {
        final AtomicReference<AccountDepositReceiveResBean> got = new AtomicReference<>();
        // The item leaves out show_icon and the expand flag, so the assertions below check the
        // bean's defaults rather than parsed values.
        String json = "{\"code\":0,\"msg\":\"\",\"data\":[{\"lists\":[{\"uid\":\"5\",\"show_account\":\"bob\","
                + "\"trusteeshipList\":[{\"id\":3,\"from_uid\":\"8\",\"status\":\"accepted\",\"passpod_sn\":\"312345678\"}]}]}]}";
        AccountDepositReceiveResBean bean = deliver(json, new ZTDefaultAsynCallback<AccountDepositReceiveResBean>() {
            @Override
            public boolean onSuccess(Request request, AccountDepositReceiveResBean t) {
                got.set(t);
                return true;
            }
        }, got);

        // Follows data[0].lists[0], the same nesting as the JSON above.
        AccountDepositReceiveResBean.AccountDepositReceiveItemDataBean item = bean.getData().get(0).getLists().get(0);
        assertEquals("bob", item.getShow_account());
        assertEquals("", item.getShow_icon());   // absent: the Kotlin default
        assertTrue(item.isOn());                 // absent: expanded by default
        AccountDepositReceiveResBean.TrusteeshipListItemDataBean trust = item.getTrusteeshipList().get(0);
        assertEquals(3, trust.getId());
        assertEquals("8", trust.getFrom_uid());
        assertEquals("312345678", trust.getPasspod_sn());
    }
}
