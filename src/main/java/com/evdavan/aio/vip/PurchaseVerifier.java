/*
 * Sends purchase tokens to a verification server and reports the server's verdict. verifyPurchases
 * turns a mixed list of purchase records into a JSON array of product id and token pairs.
 * postToServer then posts that array together with the device id, the app version code and a
 * stored token header. The server's status is returned only when both the HTTP code and the JSON
 * code are 200; any other outcome gives -1.
 */
package com.evdavan.aio.vip;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.billingclient.api.B;
import com.android.billingclient.api.z;

import okhttp3.Response;

import app.net.NetworkUtil;
import app.util.android.PackageUtils;
import app.util.device.info.DeviceUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseVerifier {

    public static int verifyPurchases(Context context, List<?> list) {
        JSONArray array = toPurchaseArray(list);
        return postToServer(context, array);
    }

    public static int postToServer(Context context, JSONArray purchases) {
        // The result stays -1 on a non-200 HTTP reply, a non-200 JSON code, or any thrown error,
        // including a network failure or a malformed body.
        int status = -1;
        String body;
        try {
            JSONObject object = new JSONObject();
            object.put("aid", DeviceUtil.getDeviceId(context));
            object.put("ver_code", PackageUtils.getVersionCode(context));
            object.put("purchase", purchases);
            Response response = NetworkUtil.fetchUrl("https://api.vendor.example/sleep/trade/verify",
                    new String[]{"token", PreferenceManager.getDefaultSharedPreferences(context).getString("UpgradeHelper_token", "")}, object.toString());
            int code = response.code();
            if (code == 200) {
                body = response.body().string().trim();
                Log.i(BillingHelper.TAG, "postPurchaseToServer, body = " + body);
                int retCode = new JSONObject(body).getInt("code");
                if (retCode == 200) {
                    status = new JSONObject(body).getInt("status");
                    Log.i(BillingHelper.TAG, "postPurchaseToServer, status = " + status);
                    // Records that the server answered successfully at least once; only this
                    // branch sets the flag.
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("api_purchase_response_ok", true).apply();
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Only entries of type z or B are added, each as an object holding productId and
     * purchaseToken. Any other entry is skipped, and a null list yields an empty array. If a put
     * fails, the array built up to that point is returned.
     */
    private static JSONArray toPurchaseArray(List<?> list) {
        JSONArray array = null;
        try {
            array = new JSONArray();
            int index = 0;
            while (list != null && index < list.size()) {
                if (list.get(index) instanceof z) {
                    z purchase = (z) list.get(index);
                    JSONObject object = new JSONObject();
                    object.put("productId", purchase.d());
                    object.put("purchaseToken", purchase.b());
                    array.put(object);
                } else if (list.get(index) instanceof B) {
                    B purchase = (B) list.get(index);
                    JSONObject object = new JSONObject();
                    object.put("productId", purchase.d());
                    object.put("purchaseToken", purchase.b());
                    array.put(object);
                }
                index++;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }
}
