package com.evdavan.control.api;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.evdavan.aio.vip.BillingHelper;
import com.evdavan.aio.vip.PurchaseVerifier;

import okhttp3.Response;

import app.net.NetworkUtil;
import app.util.android.PackageUtils;
import app.util.device.info.DeviceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiClient {

    /**
     * Posts the device id and version code to url and returns the token of the reply. Blocks the
     * calling thread; any failure gives null.
     */
    public static String fetchToken(Context context, String url) {
        try {
            JSONObject object = new JSONObject();
            object.put("aid", DeviceUtil.getDeviceId(context));
            object.put("ver_code", PackageUtils.getVersionCode(context));
            Response response = NetworkUtil.fetchUrl(url,
                    new String[]{"token", PreferenceManager.getDefaultSharedPreferences(context).getString("UpgradeHelper_token", "")}, object.toString());
            if (response.code() == 200) {
                JSONObject body = new JSONObject(response.body().string().trim());
                if (body.getInt("code") == 200) {
                    return body.getString("token");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public interface PurchaseCallback {
        void onResult(boolean success, Integer result);
    }

    /**
     * Asks the server again for the purchase status of this device. The result is the status
     * from PurchaseVerifier: 1 valid, 0 not valid, -1 when the check failed.
     */
    public static class PurchaseCheckTask extends AsyncTask<Void, Void, Integer> {
        public PurchaseCallback callback;
        private final Context context;

        public PurchaseCheckTask(Context context) {
            this.context = context;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return PurchaseVerifier.postToServer(context, new JSONArray());
        }

        @Override
        protected void onPostExecute(Integer status) {
            if (callback != null) {
                callback.onResult(status != -1, status);
            }
        }
    }

    /**
     * Stores the server's answer as "key_int_is_vip", as PurchaseHistoryListener does.
     */
    public static void handlePurchaseResult(Activity activity, Integer status) {
        Log.i(BillingHelper.TAG, "handlePurchaseResult, status = " + status);
        if (status == 1) {
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("key_int_is_vip", 1).apply();
        } else if (status == 0) {
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("key_int_is_vip", 0).apply();
        }
    }
}
