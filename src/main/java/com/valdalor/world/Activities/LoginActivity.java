/*
 * Shows an activation-code login screen, sends the code to a remote endpoint with Volley and, for
 * an active account, stores the returned account and server details before opening the splash
 * screen. onCreate binds the views, builds apiBaseUrl and wires the buttons. The submit button
 * leads through submitLogin to LoginAccountServiceCall, whose two listeners either parse the JSON
 * reply or sort the failure into a toast. onResume does process-wide setup kept in Constants, such
 * as the download manager, night mode and background image, and re-applies full-screen flags each
 * time. Static helpers delete files under the app's cache or data directories.
 */
package com.valdalor.world.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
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

import static android.widget.Toast.LENGTH_SHORT;

public class LoginActivity extends AppCompatActivity {

    /**
     * Input for the activation code; its text is sent as the user parameter of the login request,
     * and it takes focus when the screen opens.
     */
    EditText rl_activeCode;
    /**
     * Bound in initiate() and given listeners in SetListener(), so initiate() must run first or
     * the listener calls would hit null fields.
     */
    Button rl_bt_refresh, login, btnUserNamePassword;
    LinearLayout root;
    ProgressBar progressBar;
    /**
     * Base of the login URL, built once in initiate(); LoginAccountServiceCall appends
     * "user=...&pass=..." directly after it, so the stored value must already end where a query
     * parameter can follow.
     */
    private String apiBaseUrl = "";

    /**
     * Hands the encoded value and its key to Node and returns whatever string it produces; nothing
     * here checks that result.
     */
    private String decryptValue(String encValue, String encKey) {
        Node cuckoo = new Node();
        return cuckoo.floccinaucinihilipilification(encValue, encKey);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Constants.fetch doubles as a once-per-process guard: the TV check, the Fetch instance,
        // the theme and the background image are set up only on the first resume after the process
        // starts, not on every resume.
        if (Constants.fetch == null) {
            Constants.isRunningOnTv = this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
            // Logging is on and at most 3 downloads run at the same time; the built instance is
            // shared through Constants.fetch.
            final FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this)
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();
            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);

            // themeType 0 follows the system night mode, 1 forces light mode, and any other value
            // forces dark mode; only modes 1 and 2 load a stored image path, so with 0 the
            // existing Constants.bgImage is kept.
            int themeType = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getInt("themeType", 0);
            if (themeType == 0) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            } else if (themeType == 1) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                Constants.bgImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("lightImage", "default");
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                Constants.bgImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("darkImage", "default");
            }
            // "default" means no custom image; any other value is taken as a file path and decoded
            // into a drawable for the root layout, which onCreate has already bound because it
            // runs before onResume.
            if (!Constants.bgImage.equals("default")) {
                root.setBackground(Drawable.createFromPath(Constants.bgImage));
            }
        }

        // The immersive flags are set on every resume, not only on the first one, so full-screen
        // mode is restored each time the screen comes back to the foreground.
        LinearLayout linearLayout = findViewById(R.id.main_layout);
        linearLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                // Keep the content from resizing when the system bars hide and show.
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                // Hide navigation bar
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can only be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);

        root = findViewById(R.id.main_layout);

        // Applies an image already chosen earlier in this process; on the very first launch
        // onResume loads the stored choice and applies it instead.
        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }

        // Order matters: initiate() binds the views and builds the URL, and SetListener() then
        // attaches handlers to those views.
        initiate();
        SetListener();
        windowManger();

        rl_activeCode.requestFocus();
    }

    private void SetListener() {
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitLogin();
            }
        });

        // Switches to the username/password login and finishes this activity, so Back does not
        // return to the code screen.
        btnUserNamePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, LoginUsernamePasswordActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Only shows a toast; it reloads nothing.
        rl_bt_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(LoginActivity.this, "Refreshed Successfully", LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Tries to remove the whole cache directory tree and shows a toast afterwards; any exception
     * is printed and swallowed, so callers get no result.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
            Toast.makeText(context, "Clear all cache", LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first removal: children are deleted before their directory, because a non-empty
     * directory cannot be deleted. It returns false on the first child that fails, leaving the
     * remaining siblings in place, and also returns false for null or a path that is neither a
     * file nor a directory.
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
     * The parent of the cache directory is the app's own data directory. Every entry in it except
     * "lib" is passed to deleteFiles, so data such as preferences and databases is removed while
     * that one entry is left alone.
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
     * Unlike deleteDir, this keeps going after a failure and reports whether every file was
     * deleted. Only files are removed; directories are walked but not deleted themselves, so the
     * folder structure remains. A null file counts as success.
     */
    public static boolean deleteFiles(File file) {
        boolean deletedAll = true;
        if (file != null) {
            if (file.isDirectory()) {
                String[] children = file.list();
                for (int i = 0; i < children.length; i++) {
                    // The recursive call is placed before "&& deletedAll" so that an earlier
                    // failure cannot short-circuit it and skip the rest of the deletions.
                    deletedAll = deleteFiles(new File(file, children[i])) && deletedAll;
                }
            } else {
                deletedAll = file.delete();
            }
        }
        return deletedAll;
    }

    private void initiate() {
        // Produces the endpoint base once per activity instance; every login request built
        // afterwards reuses this value.
        apiBaseUrl = decryptValue(
                "qV2+QEBpxhwPD+jJbPR+dwmNJ9EBaHmBPBy5n/EOor3SGwwO8U7foyFqxLF5DDhPUYfLfwxmuxtZswYhHF0IaQ==",
                "GWS3eDKYYoaZISBx");

        rl_activeCode = findViewById(R.id.rl_activeCode);
        login = findViewById(R.id.rl_bt_submit);
        btnUserNamePassword = findViewById(R.id.userName);
        rl_bt_refresh = findViewById(R.id.rl_bt_refresh);
        progressBar = findViewById(R.id.progressBar);

        // Returning false marks the key event as not consumed, so the button's normal key
        // handling, including a click from the centre key, still happens.
        login.setOnKeyListener(new View.OnKeyListener() {
                                   @Override
                                   public boolean onKey(View v, int keyCode, KeyEvent event) {
                                       event.getAction();

                                       return false;
                                   }
                               }
        );
    }

    private void windowManger() {
        Window window = getWindow();
        // Opaque status bar drawn with the primary dark color
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // This flag is required for setStatusBarColor on the next line to have any effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(LoginActivity.this, R.color.colorPrimaryDark));
    }

    /**
     * Validates the input before sending anything. An empty activation code stops here with a
     * toast, and the password is a fixed string, not user input.
     */
    private void submitLogin() {
        final String emailLogin_str = rl_activeCode.getText().toString();
        final String passwordLogin_str = "YOUR_SERVICE_PASSWORD";
        if (emailLogin_str.isEmpty()) {
            Toast.makeText(LoginActivity.this, "Please write your activation code", LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(passwordLogin_str)) {
            Toast.makeText(LoginActivity.this, "Please write your  password....", LENGTH_SHORT).show();
        } else {
            LoginAccountServiceCall(emailLogin_str, passwordLogin_str);
        }
    }

    /**
     * Shows the progress bar and queues a GET request. Every failing path in the listeners hides
     * the bar again, while the success path leaves the screen by finishing the activity.
     */
    private void LoginAccountServiceCall(final String emailLogin_str, final String passwordLogin_str) {

        progressBar.setVisibility(View.VISIBLE);

        // Each value is run through Uri.encode so that reserved characters cannot break the query;
        // for example, "a b&c" is sent as "a%20b%26c".
        StringRequest stringRequest = new StringRequest(Request.Method.GET, apiBaseUrl + "user="
                + Uri.encode(emailLogin_str) + "&pass=" + Uri.encode(passwordLogin_str),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A null or empty body counts as a failed login, not as a parse error.
                        if (response != null && !response.isEmpty()) {
                            try {
                                // getJSONObject and getString throw JSONException when a key is
                                // missing, so a reply lacking any one of the fields read below
                                // goes to the catch block and shows the "Login Failed" toast.
                                JSONObject jsonObject = new JSONObject(response);
                                JSONObject jsonObjectUserInfo = jsonObject.getJSONObject("user_info");
                                String authentication = jsonObjectUserInfo.getString("auth");

                                // auth is compared as the exact string "1"; any other value,
                                // including "0" or "true", is treated as wrong credentials.
                                if (authentication.equals("1")) {

                                    String username = jsonObjectUserInfo.getString("username");
                                    String password = jsonObjectUserInfo.getString("password");
                                    String message = jsonObjectUserInfo.getString("message");
                                    String status = jsonObjectUserInfo.getString("status");
                                    String exp_date = jsonObjectUserInfo.getString("exp_date");
                                    String is_trial = jsonObjectUserInfo.getString("is_trial");
                                    String active_cons = jsonObjectUserInfo.getString("active_cons");
                                    String created_at = jsonObjectUserInfo.getString("created_at");
                                    String max_connections = jsonObjectUserInfo.getString("max_connections");

                                    JSONObject jsonServerInfo = jsonObject.getJSONObject("server_info");
                                    String url = jsonServerInfo.getString("url");
                                    String port = jsonServerInfo.getString("port");
                                    String https_port = jsonServerInfo.getString("https_port");
                                    String server_protocol = jsonServerInfo.getString("server_protocol");
                                    String rtmp_port = jsonServerInfo.getString("rtmp_port");
                                    String timezone = jsonServerInfo.getString("timezone");
                                    String timestamp_now = jsonServerInfo.getString("timestamp_now");
                                    String time_now = jsonServerInfo.getString("time_now");

                                    // Status is matched case-insensitively. Banned and Disabled
                                    // stop with a toast, and only Active stores the data and
                                    // continues.
                                    if (status.equalsIgnoreCase("Banned")) {
                                        Toast.makeText(LoginActivity.this, "Activation code is Banned!",
                                                LENGTH_SHORT).show();
                                        progressBar.setVisibility(View.GONE);
                                    } else if (status.equalsIgnoreCase("Disabled")) {
                                        Toast.makeText(LoginActivity.this, "Activation code is Disabled!",
                                                LENGTH_SHORT).show();
                                        progressBar.setVisibility(View.GONE);
                                    } else if (status.equalsIgnoreCase("Active")) {
                                        String _exp_date, _created_at;
                                        // "Unlimited" is kept as it is, "null" or an empty string
                                        // becomes "No Expiry", and anything else is read as epoch
                                        // seconds and formatted by getDate.
                                        if (!exp_date.equalsIgnoreCase("Unlimited")) {
                                            if (exp_date.equalsIgnoreCase("null") || exp_date.isEmpty()) {
                                                _exp_date = "No Expiry";
                                            } else {
                                                _exp_date = getDate(Long.parseLong(exp_date));
                                            }
                                        } else {
                                            _exp_date = "Unlimited";
                                        }

                                        // created_at is parsed as epoch seconds when it is a number;
                                        // "null", an empty string or any other value is saved as "".
                                        _created_at = created_at.matches("\\d+") ? getDate(Long.parseLong(created_at)) : "";

                                        // Saves the account and server fields in the order the
                                        // call lists them. Only the two dates have been
                                        // reformatted; every other value is stored as the raw
                                        // string from the reply.
                                        SharedPrefManager.getLoginInstance(LoginActivity.this).saveMarchentData(
                                                username, password, message, authentication, status,
                                                _exp_date, is_trial, active_cons, _created_at, max_connections,
                                                url, port, https_port, server_protocol, rtmp_port, timezone,
                                                timestamp_now, time_now);

                                        SharedPreferences prefs = getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
                                        // savedTimestamp defaults to 0, so the first login always
                                        // stores now plus one day. Later logins rewrite it only
                                        // once that stored moment has passed, which makes it a
                                        // rolling daily marker.
                                        long timestamp = prefs.getLong("savedTimestamp", 0);
                                        long currentTime = Calendar.getInstance().getTimeInMillis();

                                        // Checking time difference between saving timestamp and current time
                                        if (currentTime > timestamp) {
                                            // 1 day has passed or more
                                            Calendar calendar = Calendar.getInstance();
                                            calendar.add(Calendar.DAY_OF_MONTH, 1);

                                            SharedPreferences.Editor editor = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).edit();
                                            editor.putLong("savedTimestamp", calendar.getTimeInMillis());
                                            editor.apply();
                                        }

                                        // Same pattern with a two-hour window: dataTimestamp
                                        // defaults to 0, so the first login sets it to now plus 2
                                        // hours, and it is moved forward only after that point is
                                        // reached.
                                        long dataCurrentTime = prefs.getLong("dataTimestamp", 0);

                                        // Checking time difference between saving timestamp and current time
                                        if (Calendar.getInstance().getTimeInMillis() > dataCurrentTime) {
                                            // 2 hours have passed or more
                                            Calendar calendar = Calendar.getInstance();
                                            calendar.add(Calendar.HOUR_OF_DAY, 2);

                                            SharedPreferences.Editor editor1 = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).edit();
                                            editor1.putLong("dataTimestamp", calendar.getTimeInMillis());
                                            editor1.apply();
                                        }

                                        // Passes fixed defaults to SharedPrefOthers on every
                                        // successful login: download folder, user agent, player
                                        // choice for each content type, stream format, EPG options
                                        // and the sort orders below.
                                        SharedPrefOthers.getLoginInstance(LoginActivity.this).setDirectory("/storage/emulated/0/Movies");
                                        SharedPrefOthers.getLoginInstance(LoginActivity.this).saveUserAgent("UA");

                                        SharedPrefOthers.getLoginInstance(LoginActivity.this).savePlayerLive("Build-In Player");
                                        SharedPrefOthers.getLoginInstance(LoginActivity.this).savePlayerMovie("Build-In Player");
                                        SharedPrefOthers.getLoginInstance(LoginActivity.this).savePlayerSeries("Build-In Player");
                                        SharedPrefOthers.getLoginInstance(LoginActivity.this).savePlayerEPG("Build-In Player");
                                        SharedPrefOthers.getLoginInstance(LoginActivity.this).savePlayerRecording("Build-In Player");
                                        SharedPrefOthers.getLoginInstance(LoginActivity.this).saveStreamFormat("native");
                                        SharedPrefOthers.getLoginInstance(LoginActivity.this).setTimeShiftEPG("0");
                                        SharedPrefOthers.getLoginInstance(LoginActivity.this).saveTimeLineEPG("AllChannels");
                                        SharedPrefOthers.getLoginInstance(LoginActivity.this).saveTimeFormat("12Hours");

                                        SharedPrefOthers.getLoginInstance(LoginActivity.this).saveAutomationLiveVod("true");
                                        // Schedules the next automatic run 1440 minutes ahead;
                                        // 1440 × 60,000 gives 86,400,000 ms, which is 24 hours
                                        // from now. The EPG time below uses the same offset.
                                        SharedPrefOthers.getLoginInstance(LoginActivity.this).SaveLiveTime(System.currentTimeMillis()
                                                + TimeUnit.MINUTES.toMillis(1440));
                                        SharedPrefOthers.getLoginInstance(LoginActivity.this).saveAutomationEPG("true");
                                        SharedPrefOthers.getLoginInstance(LoginActivity.this).SaveEPGTime(System.currentTimeMillis()
                                                + TimeUnit.MINUTES.toMillis(1440));

                                        SharedPrefOthers.getLoginInstance(LoginActivity.this).setLiveSort("Normal");
                                        SharedPrefOthers.getLoginInstance(LoginActivity.this).setMovieSort("Normal");
                                        SharedPrefOthers.getLoginInstance(LoginActivity.this).setSeriesSort("Normal");
                                        SharedPrefOthers.getLoginInstance(LoginActivity.this).setSeriesCatSort("Normal");
                                        SharedPrefOthers.getLoginInstance(LoginActivity.this).setEpisodeSort("Normal");
                                        SharedPrefOthers.getLoginInstance(LoginActivity.this).setSeasonSort("Normal");

                                        // The "isFromLogin" extra tells SplashActivity that it was
                                        // opened right after a login. Finishing here takes this
                                        // screen off the back stack.
                                        Intent intent = new Intent(LoginActivity.this, SplashActivity.class);
                                        intent.putExtra("isFromLogin", true);
                                        startActivity(intent);
                                        finish();
                                    }
                                } else {
                                    Toast.makeText(LoginActivity.this, "Wrong Credential!", LENGTH_SHORT).show();
                                    progressBar.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                Log.d("call", "LoginException: " + e);
                                Log.d("c", e + "\n" + e.getLocalizedMessage());
                                Toast.makeText(LoginActivity.this, "Login Failed. Please try again!",
                                        LENGTH_SHORT).show();
                                progressBar.setVisibility(View.GONE);
                            }
                        } else {
                            Toast.makeText(LoginActivity.this, "Login Failed. Please try again!",
                                    LENGTH_SHORT).show();
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            // When the device still reports an active or connecting network, the
                            // failure is blamed on the server; otherwise it is blamed on the
                            // device's own connection.
                            if (error instanceof NoConnectionError) {
                                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                NetworkInfo activeNetwork = null;
                                if (cm != null) {
                                    activeNetwork = cm.getActiveNetworkInfo();
                                }
                                if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                                    Toast.makeText(LoginActivity.this, "Server is not connected to internet.",
                                            LENGTH_SHORT).show();
                                    progressBar.setVisibility(View.GONE);
                                } else {
                                    Toast.makeText(LoginActivity.this, "Your device is not connected to internet.",
                                            LENGTH_SHORT).show();
                                    progressBar.setVisibility(View.GONE);
                                }
                            } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException
                                    || (error.getCause() != null && error.getCause().getMessage() != null
                                    && Objects.requireNonNull(error.getCause().getMessage()).contains("connection"))) {
                                Toast.makeText(LoginActivity.this, "Your device is not connected to internet.",
                                        LENGTH_SHORT).show();
                                progressBar.setVisibility(View.GONE);
                            } else if (error.getCause() instanceof MalformedURLException) {
                                Toast.makeText(LoginActivity.this, "Bad Request.", LENGTH_SHORT).show();
                                progressBar.setVisibility(View.GONE);
                            } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException
                                    || error.getCause() instanceof JSONException
                                    || error.getCause() instanceof XmlPullParserException) {
                                Toast.makeText(LoginActivity.this, "Parse Error (because of invalid json or xml).",
                                        LENGTH_SHORT).show();
                                progressBar.setVisibility(View.GONE);
                            } else if (error.getCause() instanceof OutOfMemoryError) {
                                Toast.makeText(LoginActivity.this, "Out Of Memory Error.", LENGTH_SHORT).show();
                                progressBar.setVisibility(View.GONE);
                            } else if (error instanceof AuthFailureError) {
                                Toast.makeText(LoginActivity.this, "server couldn't find the authenticated request.",
                                        LENGTH_SHORT).show();
                                progressBar.setVisibility(View.GONE);
                            } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                                Toast.makeText(LoginActivity.this, "Server is not responding.", LENGTH_SHORT).show();
                                progressBar.setVisibility(View.GONE);
                            } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException
                                    || error.getCause() instanceof ConnectTimeoutException
                                    || error.getCause() instanceof SocketException
                                    || (error.getCause() != null && error.getCause().getMessage() != null
                                    && error.getCause().getMessage().contains("Connection timed out"))) {
                                Toast.makeText(LoginActivity.this, "Connection timeout error",
                                        LENGTH_SHORT).show();
                                progressBar.setVisibility(View.GONE);
                            } else {
                                Toast.makeText(LoginActivity.this, "An unknown error occurred.",
                                        LENGTH_SHORT).show();
                                progressBar.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            Toast.makeText(LoginActivity.this, "Something Went Wrong. Please Try Again!",
                                    LENGTH_SHORT).show();
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });

        // Uses a 6000 ms first timeout and 1 retry. A multiplier of 1.0 makes Volley add 6000 ×
        // 1.0 to the timeout before the retry, so the second attempt waits 12,000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(6000, 1, 1.0f));
        // Sends the request through the shared queue and passes the application context, not the
        // activity.
        SingeltonVolley.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }


    /**
     * Takes time in epoch seconds, not milliseconds. For example, 86,400 becomes 86,400,000 ms
     * before formatting.
     */
    private String getDate(long time) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(time * 1000);

        // Uses the full month name, a two-digit day and a four-digit year. The English locale
        // passed to Calendar does not set the language of the month name; DateFormat.format takes
        // that from the device locale.
        return DateFormat.format("MMMM dd, yyyy", cal).toString();
    }
}
