/*
 * Downloads the account's live stream list as JSON, stores it as the EPG stream set, then opens
 * EpgCategoryActivity. onCreate creates the Database, applies the background and calls initiate,
 * which reads the saved credentials and sends one Volley request. The response handler parses
 * every entry, then replaces the stored EPG streams on a Needle background thread. Only after
 * that, back on the UI thread, does it switch activity and, when automation is on, set the next
 * import time a day ahead. Failures only show a toast and leave this screen open.
 */
package com.valdalor.world.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valdalor.world.Database.Database;
import com.valdalor.world.GetterSetter.LiveStreamGetterSetter;
import com.valdalor.world.R;
import com.valdalor.world.fetch.fetch2.Fetch;
import com.valdalor.world.fetch.fetch2.FetchConfiguration;
import com.valdalor.world.utility.BaseActivity;
import com.valdalor.world.utility.Constants;
import com.valdalor.world.utility.Node;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import needle.Needle;
import needle.UiRelatedTask;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class NewImportEpgActivity extends BaseActivity {

    /**
     * Compared with the exact string "true"; any other stored value, including the empty default,
     * leaves the next EPG time unchanged.
     */
    String CheckEPGAutomation = "";
    RelativeLayout root;
    String userName;
    String password;
    private String apiUrl = "";

    /**
     * Rebuilt on each request and handed to the background task, so it must not be modified again
     * until that task has stored it.
     */
    ArrayList<LiveStreamGetterSetter> liveStreamGetterSetters;
    private Database database;
    SharedPreferences prefManager;


    @Override
    protected void onResume() {
        super.onResume();
        // Same guarded setup as on the dashboard. The Fetch instance, the TV flag and the theme
        // are set only while Constants.fetch is null, and root must already be bound by onCreate.
        if (Constants.fetch == null) {
            Constants.isRunningOnTv = (getPackageManager().hasSystemFeature("android.software.leanback"));
            FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(NewImportEpgActivity.this)
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();
            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);
            //Set Theme Color and Background Image
            int theme_type = getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getInt("themeType", 0);
            if (theme_type == 0) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            } else if (theme_type == 1) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                Constants.bgImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("lightImage", "default");
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                Constants.bgImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("darkImage", "default");
            }
            if (!Constants.bgImage.equals("default")) {
                root.setBackground(Drawable.createFromPath(Constants.bgImage));
            }
        }
        // Reapplied on every resume because the system can clear immersive flags while the
        // activity is paused.
        LinearLayout ll = findViewById(R.id.main_layout);
        ll.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_import_epg_new);
        // The database must exist before initiate(), whose request replaces the EPG streams
        // through it.
        database = new Database(NewImportEpgActivity.this);
        root = findViewById(R.id.rl_import_process);
        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }
        initiate();
        SetListener();
        windowManger();
    }
    private String decodeNodeValue(String str1, String str) {
        return new Node().floccinaucinihilipilification(str1, str);
    }
    private void initiate() {
        // The base URL is used verbatim; query parameters are appended straight after it, so it
        // must end where "user=" can follow.
        apiUrl = decodeNodeValue("qV2+QEBpxhwPD+jJbPR+dwmNJ9EBaHmBPBy5n/EOor3SGwwO8U7foyFqxLF5DDhPUYfLfwxmuxtZswYhHF0IaQ==", "GWS3eDKYYoaZISBx");
        CheckEPGAutomation = SharedPrefOthers.getLoginInstance(this).getUserData().getString("automationEPG", "");
        // Credentials default to empty strings when missing, and the request is still sent with
        // them.
        prefManager = SharedPrefManager.getLoginInstance(this).getUserData();
        userName = prefManager.getString("username", "");
        password = prefManager.getString("password", "");
        // Existing EPG streams are replaced only once a stream list has been read, so a failed or
        // empty response keeps them.
        get_live_streams(userName, password);
    }

    private void get_live_streams(final String loginUser, final String loginPassword) {
        liveStreamGetterSetters = new ArrayList<>();
        // Uri.encode escapes reserved characters, so a password containing "&" or "=" cannot break
        // the query string.
        String myUrl = apiUrl + "user=" + Uri.encode(loginUser) + "&pass=" + Uri.encode(loginPassword) + "&action=get_live_streams";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, myUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Only an empty body is treated as a server fault. An empty array "[]"
                        // passes, builds no entries, and still leads the task below to delete the
                        // stored EPG streams.
                        if (response != null && !response.isEmpty()) {
                            try {
                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);

                                    int num = obj.optInt("num");
                                    String name = obj.optString("name");
                                    // getString and getInt throw when a key is missing, so one
                                    // entry without stream_type, stream_id, stream_icon, added,
                                    // tv_archive or tv_archive_duration aborts the whole list. The
                                    // opt calls instead fall back to 0 or an empty string.
                                    String stream_type = obj.getString("stream_type");
                                    int stream_id = obj.getInt("stream_id");
                                    String stream_icon = obj.getString("stream_icon");
                                    int category_id = obj.optInt("category_id");
                                    String added = obj.getString("added");
                                    String epg_channel_id = obj.optString("epg_channel_id");
                                    int custom_sid = obj.optInt("custom_sid");
                                    String tv_archive = obj.getString("tv_archive");
                                    String direct_source = obj.optString("direct_source");
                                    String tv_archive_duration = obj.getString("tv_archive_duration");
                                    // Apostrophes are stripped from channel names before storing,
                                    // so "It's Live" is saved as "Its Live".
                                    if (name.contains("\'")) {
                                        String correctName = name.replaceAll("\'", "");
                                        liveStreamGetterSetters.add(new LiveStreamGetterSetter(num, correctName, stream_type, stream_id, stream_icon, added, category_id, tv_archive, custom_sid, epg_channel_id, tv_archive_duration, direct_source));
                                    } else {
                                        liveStreamGetterSetters.add(new LiveStreamGetterSetter(num, name, stream_type, stream_id, stream_icon, added, category_id, tv_archive, custom_sid, epg_channel_id, tv_archive_duration, direct_source));
                                    }
                                }

                                // doWork runs off the UI thread and deletes before adding, so the
                                // table ends up holding only this response's streams.
                                // thenDoUiRelatedWork runs on the UI thread afterwards.
                                Needle.onBackgroundThread().execute(new UiRelatedTask<Integer>() {
                                    @Override
                                    protected Integer doWork() {
                                        database.DeleteEPG_Streams();
                                        database.addEPGStreams(liveStreamGetterSetters);
                                        return 0;
                                    }

                                    @Override
                                    protected void thenDoUiRelatedWork(Integer count) {
                                        Intent intent = new Intent(NewImportEpgActivity.this, EpgCategoryActivity.class);
                                        startActivity(intent);
                                        // Finishing removes the import screen, so back from
                                        // EpgCategoryActivity does not rerun the download.
                                        finish();
                                        if (CheckEPGAutomation.equals("true")) {
                                            // 1440 minutes is 24 hours, so the saved value is now
                                            // plus 86,400,000 ms.
                                            SharedPrefOthers.getLoginInstance(NewImportEpgActivity.this).SaveEPGTime(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440));
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.d("call", "LoginException: " + e);
                                Toast.makeText(NewImportEpgActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(NewImportEpgActivity.this, getString(R.string.server_down_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                try {
                    // Checked first because Volley's NoConnectionError is a NetworkError; this
                    // branch uses the device's active network to choose between the device and
                    // server messages.
                    if (volleyError instanceof NoConnectionError) {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = null;
                        if (cm != null) {
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            Toast.makeText(NewImportEpgActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(NewImportEpgActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (volleyError instanceof NetworkError || volleyError.getCause() instanceof ConnectException || (volleyError.getCause() != null && volleyError.getCause().getMessage() != null && Objects.requireNonNull(volleyError.getCause().getMessage()).contains("connection"))) {
                        Toast.makeText(NewImportEpgActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError.getCause() instanceof MalformedURLException) {
                        Toast.makeText(NewImportEpgActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError instanceof ParseError || volleyError.getCause() instanceof IllegalStateException || volleyError.getCause() instanceof JSONException || volleyError.getCause() instanceof XmlPullParserException) {
                        Toast.makeText(NewImportEpgActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (volleyError.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(NewImportEpgActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError instanceof AuthFailureError) {
                        Toast.makeText(NewImportEpgActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError instanceof ServerError || volleyError.getCause() instanceof ServerError) {
                        Toast.makeText(NewImportEpgActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError instanceof TimeoutError || volleyError.getCause() instanceof SocketTimeoutException || volleyError.getCause() instanceof ConnectTimeoutException || volleyError.getCause() instanceof SocketException || (volleyError.getCause() != null && volleyError.getCause().getMessage() != null && volleyError.getCause().getMessage().contains("Connection timed out"))) {
                        Toast.makeText(NewImportEpgActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(NewImportEpgActivity.this, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(NewImportEpgActivity.this, e + "", Toast.LENGTH_SHORT).show();
                    Toast.makeText(NewImportEpgActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Each attempt waits up to 120000 ms (two minutes), with Volley's default retry count and
        // backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Goes through the shared queue on the application context, so the request does not hold
        // this activity as its context.
        SingeltonVolley.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    private void SetListener() {

    }

    /**
     * Clears translucent status and lets the window draw the status bar in colorPrimaryDark.
     */
    private void windowManger() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
    }
}
