// Stand-in for the Alipay payment SDK (billing): no Alipay wallet or cashier exists here, so no order is
// ever paid. payV2 checks the signed order string (app_id, biz_content and sign present) and answers
// resultStatus "4000" (order failed) for a malformed order, otherwise "6001" (the payer left without paying).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> params = new HashMap<>();
        if (orderInfo != null) {
            for (String pair : orderInfo.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && eq < pair.length() - 1) {
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        Map<String, String> result = new HashMap<>();
        if (params.containsKey("app_id") && params.containsKey("biz_content") && params.containsKey("sign")) {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
        } else {
            result.put("resultStatus", "4000");
            result.put("memo", "订单参数错误");
        }
        result.put("result", "");
        return result;
    }
}
