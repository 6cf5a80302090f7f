/*
 * Stand-in for Alipay's payment SDK (com.alipay.sdk.app.PayTask), which no registry here serves.
 * Alipay is a billing service: this stand-in takes the order and always answers that it was not
 * paid (resultStatus 6001, the user left the payment), so nothing is ever reported as paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "not paid");
        result.put("result", "");
        return result;
    }
}
