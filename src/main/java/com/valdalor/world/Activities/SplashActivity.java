/*
 * Decides at launch between the login screen and a full catalogue download, then fills the app's
 * in-memory data before opening the dashboard. onCreate reads the saved account and calls load(0).
 * Each successful response is parsed into one of the lists and then triggers the next step, so the
 * requests run strictly one after another. After the eight API lists, the XMLTV guide is fetched
 * from the account's own server, and saveData publishes the lists, writes counts to LPTV_PREF and
 * stores part of the catalogue in the database on a background thread. An empty response, a parse
 * failure or a network error shows a toast, hides the progress bar and ends the chain.
 */
package com.valdalor.world.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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
import com.valdalor.world.GetterSetter.LiveCategoryGetterSetter;
import com.valdalor.world.GetterSetter.LiveEpg;
import com.valdalor.world.GetterSetter.LiveStreamGetterSetter;
import com.valdalor.world.GetterSetter.MovieCategoryGetterSetter;
import com.valdalor.world.GetterSetter.MovieStreamsGetterSetter;
import com.valdalor.world.GetterSetter.SeriesCategoryGetterSetter;
import com.valdalor.world.GetterSetter.SeriesStreamsGetterSetter;
import com.valdalor.world.GetterSetter.XMLTVPojo;
import com.valdalor.world.GetterSetter.XMLTVProgrammePojo;
import com.valdalor.world.R;
import com.valdalor.world.utility.Constants;
import com.valdalor.world.utility.KtUtil;
import com.valdalor.world.utility.Node;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Objects;

import needle.Needle;
import needle.UiRelatedTask;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simpleframework.xml.core.Persister;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Launcher. Without a saved login it opens LoginActivity; otherwise it loads the whole catalogue
 * (the eight lists of the built-in API, then the panel's XMLTV programmes) into Constants.AllData,
 * the count preferences and the database, and opens NewDashboardActivity.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Loaded one after another; a failed request stops the chain and the user stays here.
     */
    private static final String[] ACTIONS = {"get_live_categories", "get_live_streams", "get_vod_categories",
            "get_vod_streams", "get_vod_latest", "get_series_categories", "get_series", "get_series_latest"};

    /**
     * Hidden by every failure path; on success the activity finishes without hiding it.
     */
    ProgressBar progressBar;
    SharedPreferences prefManager;
    /**
     * Prefix for the API steps: load appends "user=" directly to it, so the value set in onCreate
     * must already end where the query starts.
     */
    private String apiUrl = "";
    private String username, password;
    /**
     * Lets the splash continue even with no saved username, and is passed unchanged to the
     * dashboard.
     */
    private boolean isFromLogin;

    /**
     * Each list is filled by parse for one action and handed to Constants.AllData in saveData.
     * None is ever cleared here, so each is filled once per activity instance.
     */
    private final ArrayList<LiveCategoryGetterSetter> liveCategoryGetterSetters = new ArrayList<>();
    private final ArrayList<LiveStreamGetterSetter> liveStreamGetterSetters = new ArrayList<>();
    /**
     * Filled only by the XMLTV step, with one entry per programme.
     */
    private final ArrayList<LiveEpg> liveEpgs = new ArrayList<>();
    private final ArrayList<MovieCategoryGetterSetter> movieCategoryGetterSetters = new ArrayList<>();
    private final ArrayList<MovieStreamsGetterSetter> movieStreamsGetterSetters = new ArrayList<>();
    /**
     * Holds the get_vod_latest results, kept apart from the full movie list.
     */
    private final ArrayList<MovieStreamsGetterSetter> latestMovieStreamsGetterSetters = new ArrayList<>();
    private final ArrayList<SeriesCategoryGetterSetter> seriesCategoryGetterSetters = new ArrayList<>();
    private final ArrayList<SeriesStreamsGetterSetter> seriesStreamsGetterSetters = new ArrayList<>();
    private final ArrayList<SeriesStreamsGetterSetter> latestSeriesStreamsGetterSetters = new ArrayList<>();

    /**
     * Returns what Node produces from the two given strings; it is used once, to set apiUrl.
     */
    private String decodeNodeValue(String str1, String str) {
        return new Node().floccinaucinihilipilification(str1, str);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android throws if a
        // window feature is requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        progressBar = findViewById(R.id.progressBar);

        // Reads the LPTV_LOGIN file written at login; both credentials default to an empty string.
        prefManager = SharedPrefManager.getLoginInstance(this).getUserData();
        username = prefManager.getString("username", "");
        password = prefManager.getString("password", "");
        isFromLogin = getIntent().getBooleanExtra("isFromLogin", false);
        // Only the username is checked: a launch from login with isFromLogin set goes ahead even
        // if no username is saved yet.
        if (!isFromLogin && username.isEmpty()) {
            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
            finish();
            // The return stops onCreate so that no request starts after finish.
            return;
        }
        // apiUrl must be set before load(0), because every step before the XMLTV one builds its
        // URL from it.
        apiUrl = decodeNodeValue("qV2+QEBpxhwPD+jJbPR+dwmNJ9EBaHmBPBy5n/EOor3SGwwO8U7foyFqxLF5DDhPUYfLfwxmuxtZswYhHF0IaQ==", "GWS3eDKYYoaZISBx");
        // Starts the chain; each later step is requested only from the previous step's success
        // handler.
        load(0);
    }

    /**
     * Requests step i: ACTIONS[i] from the built-in API, and after the last one the XMLTV guide
     * from the account's panel.
     */
    private void load(final int step) {
        String myUrl;
        // Steps 0 to 7 use ACTIONS; step 8, which equals ACTIONS.length, switches to the panel's
        // guide. For example, step 0 gives apiUrl + "user=…&pass=…&action=get_live_categories".
        if (step < ACTIONS.length) {
            // Uri.encode escapes characters in the credentials so they cannot split the query; for
            // example, a password "a&b" is sent as "a%26b".
            myUrl = apiUrl + "user=" + Uri.encode(username) + "&pass=" + Uri.encode(password) + "&action=" + ACTIONS[step];
        } else {
            myUrl = prefManager.getString("server_protocol", "") + "://" + prefManager.getString("url", "") + ":"
                    + prefManager.getString("port", "") + "/xmltv.php?username=" + Uri.encode(username) + "&password=" + Uri.encode(password);
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, myUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty or null body is treated as a server failure, and the chain
                        // stops here without a retry.
                        if (response != null && !response.isEmpty()) {
                            try {
                                if (step < ACTIONS.length) {
                                    // new JSONArray throws JSONException when the body is not a
                                    // JSON array, such as a JSON object carrying a message; that
                                    // exception lands in the catch below.
                                    parse(ACTIONS[step], new JSONArray(response));
                                    // The next step starts only after parse succeeds, from this
                                    // callback, which Volley delivers on the main thread.
                                    load(step + 1);
                                } else {
                                    // Simple XML's Persister maps the guide onto XMLTVPojo;
                                    // malformed XML throws and is caught below.
                                    XMLTVPojo tv = new Persister().read(XMLTVPojo.class, response);
                                    // A guide with no programme elements leaves liveEpgs empty
                                    // instead of failing.
                                    if (tv.programmes != null) {
                                        for (XMLTVProgrammePojo programme : tv.programmes) {
                                            liveEpgs.add(new LiveEpg(programme.channel, programme.start, programme.stop, programme.title));
                                        }
                                    }
                                    // saveData runs only once, after the final step.
                                    saveData();
                                }
                            } catch (Exception e) {
                                // Any exception, including one missing required field in a single
                                // item, stops the whole chain. Lists filled so far stay in memory
                                // but are never published.
                                Log.d("call", "SplashException: " + e);
                                Toast.makeText(SplashActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                                progressBar.setVisibility(View.GONE);
                            }
                        } else {
                            Toast.makeText(SplashActivity.this, getString(R.string.server_down_error), Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The progress bar is hidden first, whichever branch below then runs.
                progressBar.setVisibility(View.GONE);
                try {
                    // A NoConnectionError is split by the device's own network state: if a network
                    // is active, the message blames the server side.
                    if (volleyError instanceof NoConnectionError) {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = null;
                        if (cm != null) {
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            Toast.makeText(SplashActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SplashActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (volleyError instanceof NetworkError || volleyError.getCause() instanceof ConnectException || (volleyError.getCause() != null && volleyError.getCause().getMessage() != null && Objects.requireNonNull(volleyError.getCause().getMessage()).contains("connection"))) {
                        Toast.makeText(SplashActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError.getCause() instanceof MalformedURLException) {
                        Toast.makeText(SplashActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError instanceof ParseError || volleyError.getCause() instanceof IllegalStateException || volleyError.getCause() instanceof JSONException || volleyError.getCause() instanceof XmlPullParserException) {
                        Toast.makeText(SplashActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (volleyError.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(SplashActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError instanceof AuthFailureError) {
                        Toast.makeText(SplashActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError instanceof ServerError || volleyError.getCause() instanceof ServerError) {
                        Toast.makeText(SplashActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError instanceof TimeoutError || volleyError.getCause() instanceof SocketTimeoutException || volleyError.getCause() instanceof ConnectTimeoutException || volleyError.getCause() instanceof SocketException || (volleyError.getCause() != null && volleyError.getCause().getMessage() != null && volleyError.getCause().getMessage().contains("Connection timed out"))) {
                        Toast.makeText(SplashActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SplashActivity.this, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any exception thrown while classifying the error falls back to this generic
                    // message.
                    Toast.makeText(SplashActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The full lists can be large: 120 s per attempt, as the EPG import allows.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes through the app-wide queue from SingeltonVolley rather than a queue of
        // its own.
        SingeltonVolley.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Fields as the existing parsers read them: live streams as NewImportEpgActivity, movies as
     * LatestMoviesFragment, series as LatestSeriesFragment; apostrophes are removed from names.
     */
    private void parse(String action, JSONArray jsonArray) throws JSONException {
        // Items are appended in response order, and each action adds to exactly one list.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            switch (action) {
                case "get_live_categories":
                    // category_id and category_name are required, since getInt and getString throw
                    // when they are absent. A missing parent_id becomes 0 through optInt, and the
                    // last two constructor arguments are always 0 and an empty string.
                    liveCategoryGetterSetters.add(new LiveCategoryGetterSetter(obj.getInt("category_id"), obj.getString("category_name"), obj.optInt("parent_id"), 0, ""));
                    break;
                case "get_vod_categories":
                    movieCategoryGetterSetters.add(new MovieCategoryGetterSetter(obj.getInt("category_id"), obj.getString("category_name"), obj.optInt("parent_id"), 0, ""));
                    break;
                case "get_series_categories":
                    seriesCategoryGetterSetters.add(new SeriesCategoryGetterSetter(obj.getInt("category_id"), obj.getString("category_name"), obj.optInt("parent_id"), 0, ""));
                    break;
                case "get_live_streams":
                    // Required fields (stream_type, stream_id, stream_icon, added, tv_archive,
                    // tv_archive_duration) abort the whole step when absent. The optInt and
                    // optString fields default to 0 or an empty string; for example, a stream with
                    // no epg_channel_id still loads.
                    liveStreamGetterSetters.add(new LiveStreamGetterSetter(obj.optInt("num"), obj.optString("name").replaceAll("'", ""),
                            obj.getString("stream_type"), obj.getInt("stream_id"), obj.getString("stream_icon"), obj.getString("added"),
                            obj.optInt("category_id"), obj.getString("tv_archive"), obj.optInt("custom_sid"), obj.optString("epg_channel_id"),
                            obj.getString("tv_archive_duration"), obj.optString("direct_source")));
                    break;
                case "get_vod_streams":
                case "get_vod_latest":
                    // A movie without a category is skipped.
                    String checkCategoryID = obj.getString("category_id");
                    // org.json's getString returns the text "null" for a JSON null, so this test
                    // drops both an empty id and "category_id": null. A missing key still throws.
                    if (!checkCategoryID.isEmpty() && !checkCategoryID.equals("null")) {
                        (action.equals("get_vod_latest") ? latestMovieStreamsGetterSetters : movieStreamsGetterSetters).add(
                                new MovieStreamsGetterSetter(obj.getInt("num"), obj.optString("name").replaceAll("'", ""),
                                        obj.getString("stream_type"), obj.getInt("stream_id"), obj.getString("stream_icon"), obj.optString("rating"),
                                        obj.getString("rating_5based"), obj.getString("added"), obj.getInt("category_id"),
                                        obj.getString("container_extension"), obj.optInt("custom_sid"), obj.optString("direct_source")));
                    }
                    break;
                case "get_series":
                case "get_series_latest":
                    String backdrop = "";
                    // backdrop_path is optional, and only its first entry is kept; an absent or
                    // empty array leaves backdrop as an empty string.
                    JSONArray backdropPath = obj.optJSONArray("backdrop_path");
                    if (backdropPath != null && backdropPath.length() > 0) {
                        backdrop = backdropPath.optString(0);
                    }
                    (action.equals("get_series_latest") ? latestSeriesStreamsGetterSetters : seriesStreamsGetterSetters).add(
                            new SeriesStreamsGetterSetter(obj.optInt("num"), obj.optString("name").replaceAll("'", ""), obj.optInt("series_id"),
                                    obj.optString("cover"), obj.optString("plot").replaceAll("'", ""), obj.optString("cast").replaceAll("'", ""),
                                    obj.optString("director").replaceAll("'", ""), obj.optString("genre").replaceAll("'", ""),
                                    obj.optString("releaseDate"), obj.optString("last_modified"), obj.optString("rating"),
                                    obj.optString("rating_5based"), backdrop, obj.optString("youtube_trailer"),
                                    obj.optString("episode_run_time"), obj.getInt("category_id")));
                    break;
            }
        }
    }

    /**
     * Hands the lists to the screens, stores the counts (and the default parental password
     * "0000" when none is set), writes the catalogue tables off the main thread, then opens the
     * dashboard.
     */
    private void saveData() {
        // Publishes all nine lists, including any that stayed empty because their response had no
        // items.
        Constants.AllData.setLiveCategoryGetterSetters(liveCategoryGetterSetters);
        Constants.AllData.setLiveStreamGetterSetters(liveStreamGetterSetters);
        Constants.AllData.setLiveEpgGetterSetters(liveEpgs);
        Constants.AllData.setMovieCategoryGetterSetters(movieCategoryGetterSetters);
        Constants.AllData.setMovieStreamsGetterSetters(movieStreamsGetterSetters);
        Constants.AllData.setLatestMovieStreamsGetterSetters(latestMovieStreamsGetterSetters);
        Constants.AllData.setSeriesCategoryGetterSetters(seriesCategoryGetterSetters);
        Constants.AllData.setSeriesStreamsGetterSetters(seriesStreamsGetterSetters);
        Constants.AllData.setLatestSeriesStreamsGetterSetters(latestSeriesStreamsGetterSetters);

        // Counts go to LPTV_PREF, not to the login file, so logout leaves them in place.
        SharedPreferences prefs = getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("channelsCount", String.valueOf(liveStreamGetterSetters.size()));
        // moviesCount counts only movies that have a category, because parse skipped the rest.
        editor.putString("moviesCount", String.valueOf(movieStreamsGetterSetters.size()));
        editor.putString("seriesCount", String.valueOf(seriesStreamsGetterSetters.size()));
        editor.putString("latestMoviesCount", String.valueOf(latestMovieStreamsGetterSetters.size()));
        // Only an unset or empty password is replaced, so a password the user chose survives every
        // launch.
        if (prefs.getString("parentalPassword", "").isEmpty()) {
            editor.putString("parentalPassword", "0000");
        }
        // The per-category counts go into the same editor, so they are saved with the totals in a
        // single apply.
        KtUtil.Companion.setLiveCategoriesCount(editor, username, liveCategoryGetterSetters, liveStreamGetterSetters);
        KtUtil.Companion.setMovieCategoriesCount(editor, username, movieCategoryGetterSetters, movieStreamsGetterSetters);
        KtUtil.Companion.setSeriesCategoriesCount(editor, username, seriesCategoryGetterSetters, seriesStreamsGetterSetters);
        // apply writes in the background; the database work below does not wait for it.
        editor.apply();

        // Needle runs doWork off the main thread and then thenDoUiRelatedWork on it, so the
        // dashboard opens only after the tables are written.
        Needle.onBackgroundThread().execute(new UiRelatedTask<Integer>() {
            @Override
            protected Integer doWork() {
                Database database = new Database(SplashActivity.this);
                // Only movie categories, series categories and movie streams are stored in the
                // database; the other lists stay in memory and in the counts.
                database.addMovieCategories(movieCategoryGetterSetters);
                database.addSeriesCategories(seriesCategoryGetterSetters);
                database.addMovieStreams(movieStreamsGetterSetters);
                // The database is closed before the UI step runs.
                database.close();
                return 0;
            }

            @Override
            protected void thenDoUiRelatedWork(Integer count) {
                Intent intent = new Intent(SplashActivity.this, NewDashboardActivity.class);
                intent.putExtra("isFromLogin", isFromLogin);
                startActivity(intent);
                // finish removes the splash, so pressing back on the dashboard does not return
                // here.
                finish();
            }
        });
    }
}
