/*
 * Lets a user sign in with a username and password, sent as query parameters in a Volley GET
 * request. On an active account it stores the returned account and server details plus a set of
 * default player and sorting settings, then opens SplashActivity. onCreate binds views through
 * initiate, wires buttons through SetListener and colours the status bar. onResume does setup that
 * runs only while the static Constants.fetch is unset: the download manager, the night mode and
 * the background image. Constants.bgImage is static state read by both lifecycle methods, and
 * static helpers delete files under the app's data and cache folders.
 */
package com.valdalor.world.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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
import com.valdalor.world.R;
import com.valdalor.world.fetch.fetch2.Fetch;
import com.valdalor.world.fetch.fetch2.FetchConfiguration;
import com.valdalor.world.utility.Constants;
import com.valdalor.world.utility.Node;

import java.io.File;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class LoginUsernamePasswordActivity extends AppCompatActivity {
    /**
     * Input fields bound in initiate; submitLogin reads their text when the login button is
     * pressed.
     */
    EditText userName, password;
    Button login, btnActivationCode,rl_bt_refresh;
    /**
     * Layout that receives the custom background; onCreate binds it before initiate, so onResume's
     * setup block can also use it.
     */
    LinearLayout root;
    /**
     * Shown while the login request is pending and hidden again by the failure branches of the
     * callbacks.
     */
    ProgressBar progressBar;
    /**
     * Prefix for the login URL, filled by initiate from decryptValue. The request appends "user="
     * directly after it, so the value must already end where the first query parameter can begin.
     * It stays empty until initiate runs.
     */
    private String apiBaseUrl = "";

    /**
     * Passes both arguments unchanged to Node.floccinaucinihilipilification and returns the string
     * it produces; initiate stores that result in apiBaseUrl.
     */
    private String decryptValue(String secretKey, String ivString) {
        Node node = new Node();
        return node.floccinaucinihilipilification(secretKey, ivString);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This block runs only while the static Constants.fetch is null. Once it is set, later
        // resumes in the same process skip the Fetch, theme and background setup.
        if (Constants.fetch == null) {
            // The leanback feature marks TV devices; the flag is kept in static state rather than
            // in this activity.
            Constants.isRunningOnTv = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
            // Allows up to three downloads at once, with logging turned on.
            FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this)
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();
            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);
            // themeType 0 follows the system night mode, 1 forces light and loads lightImage, and
            // any other value forces dark and loads darkImage. With 0, Constants.bgImage is not
            // read here and keeps its current value.
            int type = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getInt("themeType", 0);
            if (type == 0) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            } else if (type == 1) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                Constants.bgImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("lightImage", "default");
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                Constants.bgImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("darkImage", "default");
            }
            // "default" means no custom background. Any other value is treated as a file path,
            // loaded with Drawable.createFromPath and set on root.
            if (!Constants.bgImage.equals("default")) {
                root.setBackground(Drawable.createFromPath(Constants.bgImage));
            }
        }
        // The system UI flags are reapplied on every resume, not only during first setup, so
        // fullscreen immersive mode returns whenever the activity comes back to the foreground.
        final LinearLayout mainLayout = findViewById(R.id.main_layout);
        mainLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView; Android throws if content
        // has already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_username_password);
        root=findViewById(R.id.main_layout);
        // Uses whatever Constants.bgImage holds at creation time; onResume's first-time setup may
        // load a different saved image afterwards.
        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }

        // Order matters here. initiate binds the views and sets apiBaseUrl before SetListener
        // attaches handlers and before userName takes focus; reversing the order would touch null
        // fields.
        initiate();
        SetListener();
        windowManger();
        userName.requestFocus();
    }

    /**
     * Attaches click handlers to the three buttons bound by initiate.
     */
    private void SetListener() {
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLogin();
            }
        });

        btnActivationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the activation-code login screen and finishes this one, so Back does
                // not return here.
                Intent mainIntent = new Intent(LoginUsernamePasswordActivity.this, LoginActivity.class);
                startActivity(mainIntent);
                finish();
            }
        });

        rl_bt_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh only shows a toast; nothing is reloaded.
                Toast.makeText(LoginUsernamePasswordActivity.this, "Refreshed Successfully", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Deletes every entry in the app's data directory, found as the parent of the cache directory,
     * except lib. Each entry goes through deleteFiles, and its boolean result is ignored.
     */
    public void clearApplicationData() {
        File cache = getCacheDir();
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                if (!s.equals("lib")) {
                    deleteFiles(new File(appDir, s));
                }
            }
        }
    }

    /**
     * Walks the tree depth first and deletes only plain files, leaving the directories themselves
     * in place. It returns false if any file deletion failed but still goes through the rest; a
     * null argument returns true.
     */
    public static boolean deleteFiles(File dir) {
        boolean success = true;
        if (dir != null) {
            if (dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    boolean ret = deleteFiles(new File(dir, children[i]));
                    if (!ret) {
                        success = false;
                    }
                }
            } else {
                success = dir.delete();
            }
        }
        return success;
    }

    /**
     * Clears the cache directory through deleteDir. The toast appears whether or not deletion
     * succeeded, because deleteDir's result is ignored, and any exception is only printed.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
            Toast.makeText(context, "Clear all cache", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes children first, because File.delete fails on a non-empty directory, then removes the
     * directory itself. It returns false at the first child that cannot be removed. Null, or a
     * path that is neither a file nor a directory (such as one that does not exist), also returns
     * false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Binds the views and computes apiBaseUrl; it must run after setContentView, since
     * findViewById searches the current layout.
     */
    private void initiate() {
        // Two fixed strings go to decryptValue, and the returned string becomes the URL prefix
        // used by LoginAccountServiceCall.
        apiBaseUrl = decryptValue("qV2+QEBpxhwPD+jJbPR+dwmNJ9EBaHmBPBy5n/EOor3SGwwO8U7foyFqxLF5DDhPUYfLfwxmuxtZswYhHF0IaQ==" , "GWS3eDKYYoaZISBx");
        userName = findViewById(R.id.rl_email);
        password = findViewById(R.id.rl_remember_me);
        login = findViewById(R.id.rl_bt_submit);
        btnActivationCode = findViewById(R.id.activation_code);
        rl_bt_refresh = findViewById(R.id.rl_bt_refresh);
        progressBar = findViewById(R.id.progressBar);
    }

    /**
     * The status bar colour is only applied when translucent status is off and the window draws
     * system bar backgrounds, so both flag changes come before setStatusBarColor.
     */
    private void windowManger() {
        Window w = getWindow();
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
    }

    /**
     * Checks that both fields are non-empty, username first. Whitespace counts as text, so a
     * username of "  " passes and is sent.
     */
    private void submitLogin() {
        final String userName_str = userName.getText().toString();
        final String password_str = password.getText().toString();
        if (userName_str.isEmpty()) {
            Toast.makeText(LoginUsernamePasswordActivity.this, "Please write your valid userName...", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password_str)) {
            Toast.makeText(LoginUsernamePasswordActivity.this, "Please write your  password....", Toast.LENGTH_SHORT).show();
        } else {
            LoginAccountServiceCall(userName_str, password_str);
        }
    }

    /**
     * Shows the progress bar and queues a GET whose URL is apiBaseUrl followed by the user and
     * pass parameters. The failure branches in both callbacks hide the bar again.
     */
    private void LoginAccountServiceCall(final String emailLogin_str, final String passwordLogin_str) {
        progressBar.setVisibility(View.VISIBLE);

        // Uri.encode escapes reserved characters, so a password "a&b" is sent as "a%26b" and
        // cannot split into another parameter.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                apiBaseUrl +
                        "user=" + Uri.encode(emailLogin_str) +
                        "&pass=" + Uri.encode(passwordLogin_str),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A null or empty body counts as a failed login.
                        if (response != null && !response.isEmpty()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // org.json getters throw JSONException when a key is missing, so
                                // any absent field among those read below falls to the catch and
                                // shows "Login Failed".
                                JSONObject user_info = jsonObject.getJSONObject("user_info");
                                String auth = user_info.getString("auth");
                                // Only the string "1" counts as authenticated. A body of
                                // {"user_info":{"auth":"0"}} goes straight to "Wrong Credential!"
                                // without any other field being read.
                                if (auth.equals("1")) {
                                    String username = user_info.getString("username");
                                    String password = user_info.getString("password");
                                    String message = user_info.getString("message");
                                    String status = user_info.getString("status");
                                    String exp_date = user_info.getString("exp_date");
                                    String is_trial = user_info.getString("is_trial");
                                    String active_cons = user_info.getString("active_cons");
                                    String created_at = user_info.getString("created_at");
                                    String max_connections = user_info.getString("max_connections");
                                    JSONObject server_info = jsonObject.getJSONObject("server_info");
                                    String url = server_info.getString("url");
                                    String port = server_info.getString("port");
                                    String https_port = server_info.getString("https_port");
                                    String server_protocol = server_info.getString("server_protocol");
                                    String rtmp_port = server_info.getString("rtmp_port");
                                    String timezone = server_info.getString("timezone");
                                    String timestamp_now = server_info.getString("timestamp_now");
                                    String time_now = server_info.getString("time_now");

                                    // Status is compared case-insensitively, so "banned" and
                                    // "BANNED" both take this branch.
                                    if (status.equalsIgnoreCase("Banned")) {
                                        Toast.makeText(LoginUsernamePasswordActivity.this, "Activation code is Banned!", Toast.LENGTH_SHORT).show();
                                        progressBar.setVisibility(View.GONE);

                                    } else if (status.equalsIgnoreCase("Disabled")) {
                                        Toast.makeText(LoginUsernamePasswordActivity.this, "Activation code is Disabled!", Toast.LENGTH_SHORT).show();
                                        progressBar.setVisibility(View.GONE);

                                    } else if (status.equalsIgnoreCase("Active")) {
                                        // Plan holds the display form of exp_date. "Unlimited" in
                                        // any casing is kept as received, the text "null" or an
                                        // empty value becomes "No Expiry", and anything else is
                                        // read as a Unix time in seconds and formatted by getDate.
                                        String Plan = "";
                                        if (exp_date.equalsIgnoreCase("Unlimited")) {
                                            Plan = exp_date;
                                        } else if (exp_date.equalsIgnoreCase("null") || exp_date.isEmpty()) {
                                            Plan = "No Expiry";
                                        } else {
                                            Plan = getDate(Long.parseLong(exp_date));
                                        }
                                        // created_at is formatted only when it is all digits:
                                        // "86400" becomes a date string, while "" or "null" leaves
                                        // createdDate empty.
                                        String createdDate = created_at.matches("\\d+") ? getDate(Long.parseLong(created_at)) : "";
                                        // The account and server fields are stored as received;
                                        // only the expiry and creation values are stored in
                                        // formatted form.
                                        SharedPrefManager.getLoginInstance(LoginUsernamePasswordActivity.this).saveMarchentData(username, password, message, auth, status, Plan, is_trial, active_cons, createdDate, max_connections, url, port, https_port, server_protocol, rtmp_port, timezone, timestamp_now, time_now);
                                        // savedTimestamp defaults to 0, so the first login always
                                        // passes this check. After that it is moved to now plus
                                        // one calendar day only once the stored time has passed.
                                        long savedtimestamp = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getLong("savedTimestamp", 0L);
                                        if (Calendar.getInstance().getTimeInMillis() > savedtimestamp) {
                                            Calendar updatedTime = Calendar.getInstance();
                                            updatedTime.add(Calendar.DATE, 1);
                                            getSharedPreferences("LPTV_PREF", MODE_PRIVATE).edit().putLong("savedTimestamp", updatedTime.getTimeInMillis()).apply();
                                        }

                                        // Every successful login rewrites these player, folder,
                                        // stream, EPG, time-format and sort settings with fixed
                                        // values, replacing any earlier choices.
                                        SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).saveUserAgent("TvStarIPTVPlayer");
                                        SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).setDirectory("/storage/emulated/0/Movies");
                                        SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).savePlayerLive("Build-In Player");
                                        SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).savePlayerMovie("Build-In Player");
                                        SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).savePlayerSeries("Build-In Player");
                                        SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).savePlayerEPG("Build-In Player");
                                        SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).savePlayerRecording("Build-In Player");
                                        SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).saveStreamFormat("native");

                                        SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).setTimeShiftEPG("0");
                                        SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).saveTimeLineEPG("AllChannels");
                                        SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).saveTimeFormat("12Hours");
                                        SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).saveAutomationLiveVod("true");

                                        // 1440 minutes is 86,400,000 ms, so both the live and EPG
                                        // times are set 24 hours from now.
                                        long freqTime = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440);
                                        SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).SaveLiveTime(freqTime);
                                        SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).saveAutomationEPG("true");
                                        SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).SaveEPGTime(freqTime);
                                        SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).setLiveSort("Normal");
                                        SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).setMovieSort("Normal");
                                        SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).setSeriesSort("Normal");
                                        SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).setSeriesCatSort("Normal");
                                        SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).setEpisodeSort("Normal");
                                        SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).setSeasonSort("Normal");

                                        // Passes isFromLogin=true with the intent; finish removes
                                        // this screen from the back stack.
                                        Intent mainIntent = new Intent(LoginUsernamePasswordActivity.this, SplashActivity.class);
                                        mainIntent.putExtra("isFromLogin", true);
                                        startActivity(mainIntent);
                                        finish();
                                    }
                                } else {
                                    Toast.makeText(LoginUsernamePasswordActivity.this, "Wrong Credential!", Toast.LENGTH_SHORT).show();
                                    progressBar.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                // Parse failures are logged under two tags before the user sees a
                                // generic failure message.
                                Log.d("call", "LoginException: " + e);
                                Log.d("response_login", e + "-" + "\n" + e.getLocalizedMessage());
                                Toast.makeText(LoginUsernamePasswordActivity.this, "Login Failed. Please try again!", Toast.LENGTH_SHORT).show();
                                progressBar.setVisibility(View.GONE);
                            }
                        } else {
                            Toast.makeText(LoginUsernamePasswordActivity.this, "Login Failed. Please try again!", Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // NoConnectionError must be tested before NetworkError because Volley declares
                    // it a subclass. Checked later, it would be caught by the NetworkError branch
                    // and never reach the device-versus-server check below.
                    if (error instanceof NoConnectionError) {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null; // Getting active network
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {// Connected to a network but unable to reach the server
                            Toast.makeText(LoginUsernamePasswordActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(LoginUsernamePasswordActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();  // Not connected to the network
                            progressBar.setVisibility(View.GONE);
                        }

                    } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException
                            || (error.getCause() != null && error.getCause().getMessage() != null
                            && Objects.requireNonNull(error.getCause().getMessage()).contains("connection"))) {        //Indicates that there was network error while performing the request
                        // Besides Volley's NetworkError, a ConnectException cause or any cause
                        // message containing the lowercase word "connection" lands here. A message
                        // "Connection timed out" does not match because of the capital C, so it
                        // can reach the timeout branch.
                        Toast.makeText(LoginUsernamePasswordActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);

                    } else if (error.getCause() instanceof MalformedURLException) {
                        Toast.makeText(LoginUsernamePasswordActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);

                    } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException
                            || error.getCause() instanceof JSONException || error.getCause() instanceof XmlPullParserException) {        //Indicates that the server's response could not be parsed
                        // The branches are tried in order, so a cause that fits several tests gets
                        // the message of the first one that matches.
                        Toast.makeText(LoginUsernamePasswordActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);

                    } else if (error.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(LoginUsernamePasswordActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);

                    } else if (error instanceof AuthFailureError) {        //Error indicating that there was an Authentication Failure while performing the request
                        Toast.makeText(LoginUsernamePasswordActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);

                    } else if ((error instanceof ServerError) || (error.getCause() instanceof ServerError)) {        //Indicates that the server responded with error, additionally it includes a {@link NetworkResponse}.
                        Toast.makeText(LoginUsernamePasswordActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);

                    } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException
                            || error.getCause() instanceof ConnectTimeoutException
                            || error.getCause() instanceof SocketException
                            || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("Connection timed out"))) {        //Indicates that the connection or the socket timed out
                        // SocketException is tested after its subclass ConnectException, so
                        // refused connections were already reported as no internet and only other
                        // socket failures reach here.
                        Toast.makeText(LoginUsernamePasswordActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);

                    } else {
                        Toast.makeText(LoginUsernamePasswordActivity.this, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // Any exception thrown while classifying the error, for example from
                    // getSystemService, ends here with a generic message.
                    Toast.makeText(LoginUsernamePasswordActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        // Volley's DefaultRetryPolicy with a 6000 ms timeout, one retry and backoff multiplier 1:
        // the timeout grows by 6000 × 1, so the retry waits up to 12000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(6000, 1, 1));
        // Queued on the request queue held by SingeltonVolley, which receives the application
        // context rather than the activity.
        SingeltonVolley.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Turns a Unix time in seconds into a "MMMM dd, yyyy" string. Multiplying by 1000 gives the
     * milliseconds Calendar expects, so 86400 becomes 86,400,000 ms.
     */
    private String getDate(long timeStamp) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(timeStamp * 1000);
        String date = DateFormat.format("MMMM dd, yyyy", cal).toString();
        return date;
    }

}
