/*
 * Shows live TV as two linked lists: picking a category makes setStreams rebuild the channel list,
 * either from the shared AllData channels or, for the negative pseudo ids, from the local Database
 * for the logged-in user. The search box filters whatever list the adapter currently holds, and
 * setStreams reapplies its text after every switch. Adapter callbacks start the player, record,
 * update favourites or open feedback. Feedback is a two-dialog flow: the reasons dialog sets
 * feedbackReason, then submit posts it with Volley to the server's player_api.php and reports the
 * outcome in a toast.
 */
package com.valdalor.world.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.valdalor.world.Adapter.EPGCategoryAdapter;
import com.valdalor.world.Adapter.FeedbackReasonsAdapter;
import com.valdalor.world.Adapter.LiveStreamAdapter;
import com.valdalor.world.CustomPlayerUI.PlayerActivity;
import com.valdalor.world.Database.Database;
import com.valdalor.world.GetterSetter.FeedbackReason;
import com.valdalor.world.GetterSetter.LiveCategoryGetterSetter;
import com.valdalor.world.GetterSetter.LiveStreamGetterSetter;
import com.valdalor.world.R;
import com.valdalor.world.utility.BaseActivity;
import com.valdalor.world.utility.CLinearLayoutManager;
import com.valdalor.world.utility.Constants;
import com.valdalor.world.utility.KtUtil;
import com.valdalor.world.utility.StreamRecorder;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Live TV: the live categories (ALL, FAVOURITES, RECENTLY WATCHED, then the server's, less those
 * locked in parental control) and the channels of the chosen one. A tap plays the channel in the
 * built-in player, which finds it in LiveStreamAdapter.infoList through the "position" extra; a
 * long press opens the adapter's menu (play, favourite, feedback, recording).
 */
public class ChannelLiveActivity extends BaseActivity implements EPGCategoryAdapter.OnCategoryClick, LiveStreamAdapter.QuantityChange, LiveStreamAdapter.OnItemClickChannel, LiveStreamAdapter.RecordingClick, LiveStreamAdapter.OnFeedbackClick, FeedbackReasonsAdapter.OnReasonClick {
    /**
     * Mirrors whether the search box has focus and is updated by the focus listener in
     * SetListener; being static, it keeps its last value after this screen is gone.
     */
    public static boolean isSearchLiveStreamFocused = false;
    RecyclerView CategoryRecyclerView, StreamsRecyclerView;
    EditText searchViewStreams;
    TextView tvNoStream;
    CardView itemSearch, itemHome;
    EPGCategoryAdapter categoryAdapter;
    LiveStreamAdapter liveStreamAdapter;
    /**
     * The three pseudo categories sit at indexes 0 to 2 and the unlocked server categories follow,
     * so index 3 is the first real one.
     */
    ArrayList<LiveCategoryGetterSetter> categoryGetterSetters = new ArrayList<>();
    /**
     * Replaced, not cleared, by setStreams on every category switch; the adapter gets each new
     * list through setInfoList.
     */
    ArrayList<LiveStreamGetterSetter> streamsGetterSetters = new ArrayList<>();
    String userName;
    Dialog FeedbackDialog, FeedbackReasonsDialog;
    /**
     * The value of the reason picked in the reasons dialog. Empty means none is picked, which
     * blocks submit, and it is reset to empty after each submit.
     */
    String feedbackReason = "";
    private Database database = null;

    /**
     * Opened on first use, so a session that never shows favourites or recents never creates the
     * Database.
     */
    private Database getDatabaseInstance() {
        if (database == null) {
            database = new Database(ChannelLiveActivity.this);
        }
        return database;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_channel_live);
        // Any empty list among the live, movie or series categories sends the user to the splash
        // screen with isFromLogin, and finishAffinity closes the activities of this task.
        if (Constants.AllData.getLiveCategoryGetterSetters().isEmpty() || Constants.AllData.getMovieCategoryGetterSetters().isEmpty() || Constants.AllData.getSeriesCategoryGetterSetters().isEmpty()) {
            Intent data = new Intent(ChannelLiveActivity.this, SplashActivity.class);
            data.putExtra("isFromLogin", true);
            startActivity(data);
            finishAffinity();
        }
        initiate();
        SetListener();
    }

    private void initiate() {
        // The login name keys the favourites and recents in the Database, so it must be set before
        // setStreams runs at the end of initiate.
        userName = SharedPrefManager.getLoginInstance(ChannelLiveActivity.this).getUserData().getString("username", "");
        CategoryRecyclerView = findViewById(R.id.category_rcv);
        StreamsRecyclerView = findViewById(R.id.channel_rcv);
        searchViewStreams = findViewById(R.id.search_view_streams);
        tvNoStream = findViewById(R.id.tv_noStream);
        itemSearch = findViewById(R.id.itemSearch);
        itemHome = findViewById(R.id.itemHome);

        // These negative ids are the cases setStreams switches on: -1 ALL, -2 FAVOURITES, -3
        // RECENTLY WATCHED.
        categoryGetterSetters.add(new LiveCategoryGetterSetter(-1, "ALL", 0, 0, ""));
        categoryGetterSetters.add(new LiveCategoryGetterSetter(-2, "FAVOURITES", 0, 0, ""));
        categoryGetterSetters.add(new LiveCategoryGetterSetter(-3, "RECENTLY WATCHED", 0, 0, ""));
        // LPTV_PREF stores a boolean under each locked category id, written as a string; a key
        // that is missing reads as false, meaning unlocked.
        SharedPreferences sharedPreferences = getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
        // The shared list is walked in its own order, so the server categories keep that order
        // after the three fixed entries.
        for (LiveCategoryGetterSetter category : Constants.AllData.getLiveCategoryGetterSetters()) {
            // Categories locked in parental control are not listed
            if (!sharedPreferences.getBoolean(String.valueOf(category.getCategory_id()), false)) {
                categoryGetterSetters.add(category);
            }
        }
        // The first real category is selected, or ALL when every one is locked
        int selected = categoryGetterSetters.size() > 3 ? 3 : 0;
        // The adapter gets the same index that setStreams loads below, so the highlight matches
        // the channels shown. Example: with two unlocked server categories the list has 5 entries
        // and index 3 is used; with none it has 3 entries and index 0 is used.
        categoryAdapter = new EPGCategoryAdapter(ChannelLiveActivity.this, categoryGetterSetters, this, selected);
        CategoryRecyclerView.setLayoutManager(new CLinearLayoutManager(ChannelLiveActivity.this, RecyclerView.VERTICAL, false));
        CategoryRecyclerView.setAdapter(categoryAdapter);

        // The activity is passed for each of the adapter's four callbacks: quantity change,
        // channel click, recording and feedback.
        liveStreamAdapter = new LiveStreamAdapter(ChannelLiveActivity.this, streamsGetterSetters, this, this, this, this);
        StreamsRecyclerView.setLayoutManager(new CLinearLayoutManager(ChannelLiveActivity.this, RecyclerView.VERTICAL, false));
        StreamsRecyclerView.setAdapter(liveStreamAdapter);
        // The adapter is created over an empty list, and this call fills it for the initially
        // selected category.
        setStreams(categoryGetterSetters.get(selected).getCategory_id());
    }

    private void SetListener() {
        itemSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the box keeps its text, so any filter that is active stays applied to the
                // list.
                searchViewStreams.setVisibility(searchViewStreams.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        itemHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dashboard opens without this screen being finished, so this screen stays on
                // the back stack.
                Intent data = new Intent(ChannelLiveActivity.this, NewDashboardActivity.class);
                startActivity(data);
            }
        });
        searchViewStreams.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                isSearchLiveStreamFocused = hasFocus;
            }
        });
        searchViewStreams.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter's Filter works on the list last given to setInfoList, so a category
                // switch followed by this call searches only the new category.
                liveStreamAdapter.getFilter().filter(searchViewStreams.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Builds a new list for the category id and hands it to the adapter. ALL takes every shared
     * channel whose category is not locked. FAVOURITES and RECENTLY WATCHED read the current
     * user's rows from the Database. Any other id is passed to KtUtil.getLiveStreams over the
     * shared channel list.
     */
    private void setStreams(int cat_id) {
        boolean isFavs = false;
        streamsGetterSetters = new ArrayList<>();
        if (cat_id == -1) {
            SharedPreferences sharedPreferences = getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
            // A channel is left out of ALL when its own category is locked, using the same key
            // scheme as the category list.
            for (LiveStreamGetterSetter channel : Constants.AllData.getLiveStreamGetterSetters()) {
                if (!sharedPreferences.getBoolean(String.valueOf(channel.getCategory_id()), false)) {
                    streamsGetterSetters.add(channel);
                }
            }
        } else if (cat_id == -2) {
            isFavs = true;
            // Every returned entry is flagged as a favourite, and isFavs tells the adapter that it
            // is showing the favourites list.
            streamsGetterSetters = getDatabaseInstance().getFavChannels(userName);
            for (int k = 0; k < streamsGetterSetters.size(); k++) {
                streamsGetterSetters.get(k).setFave(true);
            }
        } else if (cat_id == -3) {
            // Like favourites, this list skips the parental-lock check; only ALL reads LPTV_PREF.
            streamsGetterSetters = getDatabaseInstance().getRecentWatchChannels(userName);
        } else {
            // The result is cast to ArrayList, so a different List type from the helper would
            // throw ClassCastException here.
            streamsGetterSetters = (ArrayList<LiveStreamGetterSetter>) KtUtil.Companion.getLiveStreams(cat_id, Constants.AllData.getLiveStreamGetterSetters());
        }
        liveStreamAdapter.setInfoList(streamsGetterSetters, isFavs);
        // A search that is not empty is applied again, so the new category opens already filtered;
        // when the box is empty the full list stays.
        if (!searchViewStreams.getText().toString().isEmpty()) {
            liveStreamAdapter.getFilter().filter(searchViewStreams.getText().toString());
        }
        // This uses the size of the unfiltered list, so the empty message stays hidden when a
        // search matches nothing in a category that has channels.
        tvNoStream.setVisibility(streamsGetterSetters.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCategoryClick(int position, int cat, String CatName) {
        // Only the category id is used; the position and the name are ignored.
        setStreams(cat);
    }

    @Override
    public void OnItemClickChannelItem(LiveStreamGetterSetter channel, int position, int stream_id, String name, boolean isEnabled) {
        // position has to match the adapter's current list, because the player resolves the
        // channel through it. isLive, LiveCheck and type carry the same live marker under three
        // different keys.
        Intent intent = new Intent(ChannelLiveActivity.this, PlayerActivity.class);
        intent.putExtra("id", stream_id);
        intent.putExtra("name", name);
        intent.putExtra("position", position);
        intent.putExtra("isLive", true);
        intent.putExtra("LiveCheck", "Live");
        intent.putExtra("type", "live");
        startActivity(intent);
    }

    @Override
    public void onAddFave(int streamId, boolean isAdded) {
        // The flag is changed on the shared AllData channel with this stream id, so ALL and the
        // server categories built from that list show the new state the next time setStreams runs.
        KtUtil.Companion.setChannelsFav(streamId, isAdded, Constants.AllData.getLiveStreamGetterSetters());
        // Redrawn on the next layout, after the adapter has dropped a removed favourite
        liveStreamAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStartRecording() {
        // videoUrl and videoName are read from fields of the adapter, so the adapter must set them
        // before it calls this.
        StreamRecorder.record(ChannelLiveActivity.this, liveStreamAdapter.videoUrl, liveStreamAdapter.videoName);
    }

    @Override
    public void OnFeedbackClick(int streamId) {
        // Each call builds a new dialog and overwrites the field, and OnReasonClick writes into
        // whichever dialog the field last held.
        FeedbackDialog = new Dialog(ChannelLiveActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        FeedbackDialog.setContentView(R.layout.dialog_feedback);
        // The dialog takes 99% of the screen, truncated: a 1920x1080 display gives 1900x1069.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.99);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.99);
        // A transparent window background leaves only what the layout itself draws.
        FeedbackDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        FeedbackDialog.getWindow().setLayout(width, height);
        FeedbackDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming only the key-up of back replaces the dialog's default back handling
                // with a plain dismiss; every other key is passed on.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    FeedbackDialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        // On TV the reason field takes focus, so a remote can open the reasons list without touch.
        if (Constants.isRunningOnTv) {
            FeedbackDialog.findViewById(R.id.txtReason).setFocusableInTouchMode(true);
            FeedbackDialog.findViewById(R.id.txtReason).requestFocus();
        }
        FeedbackDialog.findViewById(R.id.txtReason).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFeedbackReasonsDialog();
            }
        });
        FeedbackDialog.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText edtQuery = FeedbackDialog.findViewById(R.id.edtQuery);
                String customMsg = edtQuery.getText().toString();
                // Submit needs a chosen reason, but the free-text message may be empty.
                if (feedbackReason.isEmpty()) {
                    Toast.makeText(ChannelLiveActivity.this, "Please Select Reason!", Toast.LENGTH_SHORT).show();
                } else {
                    FeedbackDialog.dismiss();
                    submitFeedback(streamId, feedbackReason, customMsg);
                    // Cleared so that the next feedback dialog starts with no reason chosen.
                    feedbackReason = "";
                }
            }
        });
        FeedbackDialog.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackDialog.dismiss();
            }
        });
        FeedbackDialog.show();
    }

    private void showFeedbackReasonsDialog() {
        FeedbackReasonsDialog = new Dialog(ChannelLiveActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        FeedbackReasonsDialog.setContentView(R.layout.feedback_reasons);
        // The reasons dialog takes 95% of the screen, slightly smaller than the 99% feedback
        // dialog it opens over.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        FeedbackReasonsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        FeedbackReasonsDialog.getWindow().setLayout(width, height);
        // Reasons come from Constants.MOVIES_REASONS_LIST, and this activity receives the pick
        // through OnReasonClick.
        FeedbackReasonsAdapter reasonsAdapter = new FeedbackReasonsAdapter(ChannelLiveActivity.this, Constants.MOVIES_REASONS_LIST, this);
        RecyclerView recyclerView = FeedbackReasonsDialog.findViewById(R.id.reasonsRecycler);
        recyclerView.setAdapter(reasonsAdapter);
        FeedbackReasonsDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    FeedbackReasonsDialog.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Tapping bgView closes the list without a pick, so feedbackReason keeps its previous
        // value.
        FeedbackReasonsDialog.findViewById(R.id.bgView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackReasonsDialog.dismiss();
            }
        });
        FeedbackReasonsDialog.show();
    }

    @Override
    public void OnReasonClick(FeedbackReason reason) {
        // This relies on FeedbackDialog existing, which holds because the reasons dialog opens
        // only from that dialog's reason field.
        feedbackReason = reason.getValue();
        ((TextView) FeedbackDialog.findViewById(R.id.txtReason)).setText(reason.getTitle());
        // Only the value "other" shows the free-text field. Every pick clears the field, so text
        // typed for "other" is lost when a different reason is chosen.
        if (reason.getValue().equals("other")) {
            FeedbackDialog.findViewById(R.id.edtQuery).setVisibility(View.VISIBLE);
            FeedbackDialog.findViewById(R.id.txtQuery).setVisibility(View.VISIBLE);
        } else {
            FeedbackDialog.findViewById(R.id.edtQuery).setVisibility(View.GONE);
            FeedbackDialog.findViewById(R.id.txtQuery).setVisibility(View.GONE);
        }
        ((EditText) FeedbackDialog.findViewById(R.id.edtQuery)).setText("");
        FeedbackReasonsDialog.dismiss();
    }

    private void submitFeedback(int id, String reason, String custom_msg) {
        SharedPreferences prefManager = SharedPrefManager.getLoginInstance(ChannelLiveActivity.this).getUserData();
        // Every parameter travels in the query string even though the method is POST. The
        // credentials and the message are URL-encoded, but reason is inserted as it is, so its
        // value must already be URL-safe.
        String url = prefManager.getString("server_protocol", "") + "://" + prefManager.getString("url", "") + ":" + prefManager.getString("port", "") + "/player_api.php?username=" + Uri.encode(prefManager.getString("username", "")) + "&password=" + Uri.encode(prefManager.getString("password", "")) + "&action=feedback&reason=" + reason + "&custom_msg=" + Uri.encode(custom_msg) + "&type=live&stream_id=" + id;
        StringRequest strReq = new StringRequest(Request.Method.POST, url,
                response -> {
                    // Success needs a JSON body whose status is "success" and whose msg is neither
                    // empty nor the text "null". Every other outcome shows the same long toast,
                    // including a missing key, which makes getString throw JSONException.
                    if (response != null && !response.isEmpty()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            String msg = jsonObject.getString("msg");
                            if (status.equals("success")) {
                                if (!msg.isEmpty() && !msg.equals("null")) {
                                    Toast.makeText(ChannelLiveActivity.this, msg, Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(ChannelLiveActivity.this, "Your provide use outdate version, the feedback feature not supported please contact to provide to update there software.", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(ChannelLiveActivity.this, "Your provide use outdate version, the feedback feature not supported please contact to provide to update there software.", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Log.d("call", "Exception: " + e);
                            Toast.makeText(ChannelLiveActivity.this, "Your provide use outdate version, the feedback feature not supported please contact to provide to update there software.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(ChannelLiveActivity.this, "Your provide use outdate version, the feedback feature not supported please contact to provide to update there software.", Toast.LENGTH_LONG).show();
                    }
                },
                error -> {
                    // Errors are tested in order and the first match wins. NoConnectionError is a
                    // NetworkError, so it has to be tested first. A TimeoutError whose cause
                    // message contains "connection" gets the no-internet toast rather than the
                    // timeout one.
                    try {
                        if (error instanceof NoConnectionError) {
                            // With an active network the failure is reported as the server's;
                            // without one, it is reported as the device's.
                            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo activeNetwork = null;
                            if (cm != null) {
                                activeNetwork = cm.getActiveNetworkInfo();
                            }
                            if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                                Toast.makeText(ChannelLiveActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ChannelLiveActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                            }
                        } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException ||
                                (error.getCause() != null && error.getCause().getMessage() != null
                                        && error.getCause().getMessage().contains("connection"))) {
                            Toast.makeText(ChannelLiveActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        } else if (error.getCause() instanceof MalformedURLException) {
                            Toast.makeText(ChannelLiveActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException ||
                                error.getCause() instanceof JSONException ||
                                error.getCause() instanceof XmlPullParserException) {
                            Toast.makeText(ChannelLiveActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                        } else if (error.getCause() instanceof OutOfMemoryError) {
                            Toast.makeText(ChannelLiveActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(ChannelLiveActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                            Toast.makeText(ChannelLiveActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                        } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException
                                || error.getCause() instanceof ConnectTimeoutException
                                || error.getCause() instanceof SocketException ||
                                (error.getCause() != null && error.getCause().getMessage() != null
                                        && error.getCause().getMessage().contains("Connection timed out"))) {
                            Toast.makeText(ChannelLiveActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ChannelLiveActivity.this, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Any exception thrown while the error is being classified falls back to a
                        // generic toast.
                        Toast.makeText(ChannelLiveActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                    }
                });
        // Each attempt gets a timeout of 2 * 60000 = 120000 ms, with Volley's default retry count
        // and backoff; a retry sends the same POST again.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                2 * 60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes on the shared Volley queue, which delivers both listeners on the main
        // thread, so they can show toasts directly.
        SingeltonVolley.getInstance(ChannelLiveActivity.this).addToRequestQueue(strReq);
    }
}
