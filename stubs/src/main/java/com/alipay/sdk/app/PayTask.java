// Stand-in for the Alipay SDK's PayTask (see README). Alipay is a billing service and is not
// rebuilt: no payment is made here. payV2 always answers unpaid, as when the user leaves Alipay's
// cashier without paying (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** The answer to an order string: resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", "6001");
        answer.put("result", "");
        answer.put("memo", "用户中途取消");
        return answer;
    }
}
