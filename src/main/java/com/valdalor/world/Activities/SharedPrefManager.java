/*
 * Keeps the account fields from the login answer in the LPTV_LOGIN preferences file, reached
 * through one shared instance. saveMarchentData writes all of them in a single edit, and logout
 * empties the file. Readers such as SplashActivity get the file through getUserData and read keys
 * like username, password, url, port and server_protocol.
 */
package com.valdalor.world.Activities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in account as the login answer gave it, in its own preferences file; logout
 * clears it.
 */
public class SharedPrefManager {
    /**
     * This file is separate from LPTV_PREF and LPTV_OTHERS, so clearing it on logout leaves theme,
     * counts and player settings in place.
     */
    private static final String SHARED_PREF_NAME = "LPTV_LOGIN";
    private static SharedPrefManager mInstance;
    private final Context mCtx;

    private SharedPrefManager(Context context) {
        // It holds the application context rather than the caller's activity, so the shared
        // instance is not tied to any one screen.
        mCtx = context.getApplicationContext();
    }

    public static synchronized SharedPrefManager getLoginInstance(Context context) {
        // A new instance is built only on the first call or when the caller's application context
        // is a different object; otherwise every caller shares the same one.
        if (mInstance == null || mInstance.mCtx != context.getApplicationContext()) {
            mInstance = new SharedPrefManager(context);
        }
        return mInstance;
    }

    public SharedPreferences getUserData() {
        return mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * All eighteen values go into one editor and one apply, so the whole account is replaced
     * together rather than key by key.
     */
    public void saveMarchentData(String username, String password, String message, String auth, String status, String exp_date, String is_trial, String active_cons, String created_at, String max_connections, String url, String port, String https_port, String server_protocol, String rtmp_port, String timezone, String timestamp_now, String time_now) {
        getUserData().edit()
                .putString("username", username)
                .putString("password", password)
                .putString("message", message)
                .putString("auth", auth)
                .putString("status", status)
                .putString("exp_date", exp_date)
                .putString("is_trial", is_trial)
                .putString("active_cons", active_cons)
                .putString("created_at", created_at)
                .putString("max_connections", max_connections)
                .putString("url", url)
                .putString("port", port)
                .putString("https_port", https_port)
                .putString("server_protocol", server_protocol)
                .putString("rtmp_port", rtmp_port)
                .putString("timezone", timezone)
                .putString("timestamp_now", timestamp_now)
                .putString("time_now", time_now)
                .apply();
    }

    public void logout() {
        // clear drops every key in this file, so the next SplashActivity launch finds an empty
        // username and opens LoginActivity unless it was started with isFromLogin set.
        getUserData().edit().clear().apply();
    }
}
