/*
 * Shows the latest movies as a snapping card list with a strip of dots and an "N of M Records"
 * counter, and keeps the dots and counter in step with the card on screen. onViewCreated reads the
 * saved login details, wires both lists and fills them from Constants.AllData; loadLatestMovies
 * builds the same list from a Volley request instead. Card clicks come back from the adapter
 * through the listener methods. These store clickedMoviePos, then either play at once or go
 * through isAnythingDownloading, which asks the shared Fetch instance in Constants.fetch for its
 * downloads before opening the download dialog or starting playback. Play and download build the
 * stream URL the same way: protocol, host, port, credentials, stream id, numm and extension.
 */
package com.valdalor.world.Fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valdalor.world.Activities.DownloadedMoviesActivity;
import com.valdalor.world.Activities.NewDashboardActivity;
import com.valdalor.world.Activities.SharedPrefManager;
import com.valdalor.world.Activities.SharedPrefOthers;
import com.valdalor.world.Activities.SingeltonVolley;
import com.valdalor.world.Adapter.LatestMoviesAdapter;
import com.valdalor.world.Adapter.ViewPagerDotsAdapter;
import com.valdalor.world.CustomPlayerUI.PlayerActivity;
import com.valdalor.world.Database.Database;
import com.valdalor.world.GetterSetter.AppInfo;
import com.valdalor.world.GetterSetter.MovieStreamsGetterSetter;
import com.valdalor.world.R;
import com.valdalor.world.fetch.fetch2.Fetch;
import com.valdalor.world.fetch.fetch2.FetchConfiguration;
import com.valdalor.world.utility.Constants;
import com.valdalor.world.utility.Infoo;
import com.valdalor.world.utility.KtUtil;
import com.valdalor.world.utility.Node;
import com.valdalor.world.utility.PeekingLinearLayoutManager;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.Func;
import com.yarolegovich.discretescrollview.DSVOrientation;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.Pivot;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.io.File;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import needle.Needle;
import needle.UiRelatedTask;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class LatestMoviesFragment extends Fragment implements LatestMoviesAdapter.LatestMovieClickListener {

    private ImageView demoImage;
    /**
     * Holds one 0 per movie so the dots picker gets one entry per record; loadDots replaces it
     * with a fresh list each time the movie list changes.
     */
    ArrayList<Integer> dotsList = new ArrayList<>();
    /**
     * Player apps read from the database in playMovie, matched by name against the player chosen
     * in the "movieValue" preference.
     */
    ArrayList<AppInfo> appInfos = new ArrayList<>();
    private SharedPreferences prefManager;
    /**
     * Index into movieStreamsGetterSetters of the last card clicked. Each click callback sets it
     * before any asynchronous download check, so the later play or download step reads the same
     * movie.
     */
    public int clickedMoviePos = 0;
    /**
     * Login values read in onViewCreated and spliced into every stream URL. Only numm starts as
     * empty; the others stay null until onViewCreated runs. numm is placed right after the stream
     * id.
     */
    private String username, password, url, port,server_protocol, numm = "";
    private DiscreteScrollView picker;
    private ViewPagerDotsAdapter dotsAdapter;
    private TextView txtPageCount;
    private ProgressBar progressBar;
    private RecyclerView lmRecycler;
    private ConstraintLayout root;
    private LatestMoviesAdapter moviesAdapter;
    /**
     * The list the adapter shows and that clickedMoviePos indexes. onViewCreated and
     * loadLatestMovies each replace it with a new list, so every replacement must also be handed
     * to moviesAdapter.
     */
    private ArrayList<MovieStreamsGetterSetter> movieStreamsGetterSetters = new ArrayList<>();
    /**
     * Base request URL set in onViewCreated. loadLatestMovies appends "user=..." directly to it,
     * with no separator added.
     */
    private String apiUrl = "";
    private Dialog downloadAlertDialog;
    /**
     * prevPos is the last card position pushed to the dots, so an idle scroll that ends on the
     * same card does nothing. currentItemPos only seeds the dots adapter.
     */
    private int prevPos = 0, currentItemPos = 0;

    /**
     * Returns whatever Node's helper yields for this key and value pair; it is used once, to
     * produce apiUrl.
     */
    private String resolveKeyValue(String key, String value) {
        return new Node().floccinaucinihilipilification(key, value);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_latest_movies, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Infoo infoo = new Infoo();
        // Calls Infoo with the context and this app's package name before the rest of the view is
        // set up.
        infoo.ldiufsdhfidfjosdfudsfdsfdofidinsudd(requireContext(), "com.valdalor.world");

        // Reads the details saved at login. A missing key becomes an empty string, which then
        // appears as an empty segment in the stream URLs.
        prefManager = SharedPrefManager.getLoginInstance(requireContext()).getUserData();
        username = prefManager.getString("username", "");
        password = prefManager.getString("password", "");
        url = prefManager.getString("url", "");
        port = prefManager.getString("port", "");
        server_protocol = prefManager.getString("server_protocol", "");

        demoImage = view.findViewById(R.id.demoImg);
        demoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        txtPageCount = view.findViewById(R.id.txtPageCount);
        lmRecycler = view.findViewById(R.id.lmRecycler);
        progressBar = view.findViewById(R.id.progressBar);
        root = view.findViewById(R.id.main_layout);
        // Any value other than "default" is treated as a file path and decoded into the root
        // background. If the file cannot be decoded, createFromPath returns null, which clears the
        // background.
        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }
        // numm comes from the "LPTV_PREF" file, not the login preferences. It defaults to empty,
        // so URLs then go straight from the stream id to the dot and extension.
        SharedPreferences prefs = requireActivity().getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
        numm = prefs.getString("UUU", "");

        picker = view.findViewById(R.id.picker);
        // The picker is the dots strip. It scrolls horizontally, a fling faster than 1000 slides
        // it on, transitions take 150 ms, and off-centre items shrink to 60% scale pivoted at the
        // bottom.
        picker.setOrientation(DSVOrientation.HORIZONTAL);
        picker.setSlideOnFling(true);
        picker.setSlideOnFlingThreshold(1000);
        picker.setItemTransitionTimeMillis(150);
        picker.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(0.6f)
                .setPivotY(Pivot.Y.BOTTOM)
                .build());

        // The dots adapter starts with an empty dotsList; loadDots fills it once the movie count
        // is known.
        dotsAdapter = new ViewPagerDotsAdapter(requireContext(), dotsList, currentItemPos);
        picker.setAdapter(dotsAdapter);

        // The adapter gets the list, the credentials and server fields, and this fragment as its
        // click listener.
        moviesAdapter = new LatestMoviesAdapter(requireContext(), movieStreamsGetterSetters, this,
                username, password, server_protocol, url, port);
        lmRecycler.setAdapter(moviesAdapter);

        // The snap helper makes the movie list settle on one card at a time, so the first visible
        // position after a scroll is the card being shown.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(lmRecycler);

        lmRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Syncs only once scrolling has stopped, not on every scroll step, and only when
                // there are movies to count.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (movieStreamsGetterSetters.size() > 0) {
                        // The cast needs lmRecycler's layout manager to be a
                        // PeekingLinearLayoutManager; any other type throws ClassCastException
                        // here.
                        PeekingLinearLayoutManager layoutManager = (PeekingLinearLayoutManager) lmRecycler.getLayoutManager();
                        int currentPosition = layoutManager.findFirstVisibleItemPosition();
                        if (prevPos == currentPosition) {
                            return;
                        }
                        prevPos = currentPosition;
                        picker.smoothScrollToPosition(currentPosition);
                        dotsAdapter.changeItemTint(currentPosition);
                        // The counter is one-based. Settling on index 4 of 20 moves the dots to 4
                        // and shows "5 of 20 Records".
                        currentPosition++;
                        txtPageCount.setText(currentPosition + " of " + movieStreamsGetterSetters.size() + " Records");
                    }
                }
            }
        });

        // Must run before loadLatestMovies, which builds its request from apiUrl.
        apiUrl = resolveKeyValue("qV2+QEBpxhwPD+jJbPR+dwmNJ9EBaHmBPBy5n/EOor3SGwwO8U7foyFqxLF5DDhPUYfLfwxmuxtZswYhHF0IaQ==", "GWS3eDKYYoaZISBx");

        // The cast needs the shared getter to return an ArrayList. The data is already in memory,
        // so the progress bar is hidden at once, with no network call.
        movieStreamsGetterSetters = (ArrayList<MovieStreamsGetterSetter>) Constants.AllData.getLatestMovieStreamsGetterSetters();
        moviesAdapter.setInfoList(movieStreamsGetterSetters);
        progressBar.setVisibility(View.GONE);
        loadDots();
    }

    /**
     * Rebuilds the dots for the current list. The counter shows "1 of N Records" when there are
     * movies and "0 of 0 Records" when the list is empty. For example, three movies give dotsList
     * [0, 0, 0] and "1 of 3 Records".
     */
    private void loadDots() {
        dotsList = new ArrayList<>();
        txtPageCount.setText((movieStreamsGetterSetters.isEmpty() ? 0 : 1) + " of " + movieStreamsGetterSetters.size() + " Records");
        for (int i = 0; i < movieStreamsGetterSetters.size(); i++) {
            dotsList.add(0);
        }
        if (dotsList.size() == movieStreamsGetterSetters.size()) {
            dotsAdapter.setInfoList(dotsList);
        }
        txtPageCount.setVisibility(View.VISIBLE);
    }

    /**
     * Starts a fresh list, then sends a GET with the encoded username and password and
     * action=get_vod_latest. The response must be a JSON array, which is parsed into movie
     * entries. The adapter keeps showing its old list until the UI task below hands over the new
     * one.
     */
    private void loadLatestMovies() {
        movieStreamsGetterSetters = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET,
                apiUrl + "user=" + Uri.encode(username) + "&pass=" + Uri.encode(password) + "&action=get_vod_latest",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // A null or empty body is treated as the server being down rather than as
                        // an empty result.
                        if (response != null && !response.isEmpty()) {
                            try {
                                JSONArray jsonArray = new JSONArray(response);

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    // getString throws if category_id is absent, which ends the
                                    // loop for every remaining item. Entries whose category is
                                    // empty or the text "null" are skipped. The getInt just below
                                    // throws if the value is not numeric.
                                    String checkCategoryID = jsonObject.getString("category_id");
                                    if (!checkCategoryID.isEmpty() && checkCategoryID != null && !checkCategoryID.equals("null")) {
                                        int category_id = jsonObject.getInt("category_id");
                                        int num = jsonObject.getInt("num");
                                        // opt fields fall back to an empty string or 0 when
                                        // absent, while each get field throws and stops the whole
                                        // parse.
                                        String name =  jsonObject.optString("name");
                                        String stream_type = jsonObject.getString("stream_type");
                                        int stream_id = jsonObject.getInt("stream_id");

                                        String stream_icon = jsonObject.getString("stream_icon");
                                        String rating = jsonObject.optString("rating");
                                        String added = jsonObject.getString("added");
                                        int custom_sid = jsonObject.optInt("custom_sid");
                                        String rating_5based = jsonObject.getString("rating_5based");
                                        String direct_source = jsonObject.optString("direct_source");
                                        String container_extension = jsonObject.getString("container_extension");

                                        // Apostrophes are removed from the stored name; for
                                        // example, "Ocean's Eleven" is kept as "Oceans Eleven".
                                        if (name.contains("'")) {
                                            String newName = name.replaceAll("'", "");
                                            movieStreamsGetterSetters.add(new MovieStreamsGetterSetter(num,newName,stream_type,
                                                    stream_id,stream_icon,rating,rating_5based,added,category_id,container_extension,custom_sid,direct_source));
                                        } else {
                                            movieStreamsGetterSetters.add(new MovieStreamsGetterSetter(num,name,stream_type,
                                                    stream_id,stream_icon,rating,rating_5based,added,category_id,container_extension,custom_sid,direct_source));
                                        }
                                    }

                                    // Stops after 100 movies have been kept; skipped entries do
                                    // not count toward the limit.
                                    if (movieStreamsGetterSetters.size() == 100) {
                                        break;
                                    }

                                }

                                // doWork does nothing. thenDoUiRelatedWork runs on the UI thread,
                                // where the new list reaches the adapter and the dots are rebuilt;
                                // an empty result hides the counter instead.
                                Needle.onBackgroundThread().execute(new UiRelatedTask<Integer>() {
                                    @Override
                                    protected Integer doWork() {
                                        return 0;
                                    }

                                    @Override
                                    protected void thenDoUiRelatedWork(Integer i) {
                                        if (movieStreamsGetterSetters.size() > 0) {
                                            moviesAdapter.setInfoList(movieStreamsGetterSetters);
                                            loadDots();
                                        } else {
                                            txtPageCount.setVisibility(View.GONE);
                                        }
                                    }
                                });

                                // Hides the spinner right after scheduling, possibly before the UI
                                // task has run.
                                progressBar.setVisibility(View.GONE);

                            } catch (JSONException e) {
                                // Parse failures are only logged. The Needle task is never
                                // scheduled, so the adapter is not handed the partly built list.
                                Log.e("call111", "Exception: " + e);
                                progressBar.setVisibility(View.GONE);
                            }
                        } else {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(requireContext(), getString(R.string.server_down_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressBar.setVisibility(View.GONE);

                try {
                    // Volley's NoConnectionError extends NetworkError, so it must be tested first.
                    // Its message then depends on whether the device itself reports an active or
                    // connecting network.
                    if (volleyError instanceof NoConnectionError) {
                        ConnectivityManager cm = (ConnectivityManager) requireContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = null;
                        if (cm != null) {
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            Toast.makeText(requireContext(), "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(requireContext(), "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }
                    } else if ((volleyError instanceof NetworkError) || (volleyError.getCause() instanceof ConnectException)
                            || (volleyError.getCause() != null && volleyError.getCause().getMessage() != null && Objects.requireNonNull(volleyError.getCause().getMessage()).contains("connection"))) {
                        Toast.makeText(requireContext(), "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError.getCause() instanceof MalformedURLException) {
                        Toast.makeText(requireContext(), "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if ((volleyError instanceof ParseError) || (volleyError.getCause() instanceof IllegalStateException)
                            || (volleyError.getCause() instanceof JSONException)
                            || (volleyError.getCause() instanceof XmlPullParserException)) {
                        Toast.makeText(requireContext(), "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (volleyError.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(requireContext(), "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError instanceof AuthFailureError) {
                        Toast.makeText(requireContext(), "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (volleyError instanceof ServerError || volleyError.getCause() instanceof ServerError) {
                        Toast.makeText(requireContext(), "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if ((volleyError instanceof TimeoutError) || (volleyError.getCause() instanceof SocketTimeoutException)
                            || (volleyError.getCause() instanceof ConnectTimeoutException)
                            || (volleyError.getCause() instanceof SocketException)
                            || (volleyError.getCause() != null && volleyError.getCause().getMessage() != null && volleyError.getCause().getMessage().contains("Connection timed out"))) {
                        Toast.makeText(requireContext(), "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(requireContext(), "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(requireContext(), "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // The first attempt waits 120 s, with one retry. Volley grows the timeout by timeout times
        // the multiplier, so the retry waits 240 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                1, 1.0f));
        SingeltonVolley.getInstance(requireContext()).addToRequestQueue(stringRequest);
    }

    @Override
    public void onLatestPlayClick(int pos) {
        clickedMoviePos = pos;
        if (Integer.parseInt(SharedPrefManager.getLoginInstance(requireContext()).getUserData().getString("max_connections", "1")) > 1) {
            playMovie();
        } else {
            isAnythingDownloading(false);
        }
    }

    @Override
    public void onLatestDownloadClick(int pos) {
        clickedMoviePos = pos;

        isAnythingDownloading(true);
    }

    @Override
    public void onFavChanged(int position, boolean isChecked) {
        movieStreamsGetterSetters.get(position).setFave(isChecked);
        KtUtil.Companion.setLatestMoviesFav(movieStreamsGetterSetters.get(position).getStream_id(), isChecked, Constants.AllData.getLatestMovieStreamsGetterSetters());
        moviesAdapter.notifyDataSetChanged();
    }

    @Override
    public void requestMyFocus(CardView cd) {
        NewDashboardActivity.tv_play_movies = cd;
    }

    /**
     * Saves to the app's external Downloads folder under "/<app name>/Movies/<category name>",
     * naming the file by stream id and extension, for example "42.mp4". The spinner stays up until
     * Fetch reports that the request was enqueued or failed.
     */
    private void downloadVideo(String path, String url, MovieStreamsGetterSetter movieStreamsGetterSetter) {
        progressBar.setVisibility(View.VISIBLE);
        String categoryName = KtUtil.Companion.getMovieCatName(movieStreamsGetterSetter.getCategory_id(), Constants.AllData.getMovieCategoryGetterSetters());
        String subPath = "/" + getString(R.string.app_name) + "/Movies" + "/" + categoryName;

        // The subpath starts with the app name, which isAnythingDownloading searches for in
        // download file paths.
        String destPath = requireActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + subPath;
        if (!new File(destPath).exists()) {
            try {
                new File(destPath).mkdir();
            } catch (Exception ex) {
                Log.e("CHECKING2", ex.getMessage());
            }
        }
        String filePath = "file://" + destPath + "/" + movieStreamsGetterSetter.getStream_id() + "." + movieStreamsGetterSetter.getContainer_extension();

        // The URL is trimmed before use. HIGH priority and NetworkType.ALL let the download run on
        // any network type.
        final Request request = new Request(url.trim(), filePath);
        request.setPriority(Priority.HIGH);
        request.setNetworkType(NetworkType.ALL);

        // Fetch is created on first use with logging and up to 3 concurrent downloads, and the
        // instance is shared through Constants.fetch. Both branches enqueue the same way.
        if (Constants.fetch == null) {
            final FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(requireContext())
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();

            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);

            // Once enqueued, a toast confirms it and DownloadedMoviesActivity opens; on an error
            // the spinner is hidden and a generic toast is shown.
            Constants.fetch.enqueue(request, updatedRequest -> {
                Toast.makeText(requireContext(), "Downloading...", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                startActivity(new Intent(requireContext(), DownloadedMoviesActivity.class));
            }, error -> {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(requireContext(),"Something Went Wrong", Toast.LENGTH_SHORT).show();
            });
        } else {
            Constants.fetch.enqueue(request, updatedRequest -> {
                Toast.makeText(requireContext(), "Downloading...", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                startActivity(new Intent(requireContext(), DownloadedMoviesActivity.class));
            }, error -> {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(requireContext(),"Something Went Wrong", Toast.LENGTH_SHORT).show();
            });
        }
    }


    /**
     * Fetches every download from the shared Fetch instance, creating it first if needed. Only
     * when none of this app's downloads blocks does it open the download dialog (isDownload true)
     * or play the clicked movie.
     */
    private void isAnythingDownloading(boolean isDownload) {
        if (Constants.fetch == null) {
            final FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(requireContext())
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();

            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);

            Constants.fetch.getDownloads(new Func<List<Download>>() {
                @Override
                public void call(List<Download> downloads) {
                    for (int i = 0; i < downloads.size(); i++) {
                        if (downloads.get(i).getStatus() == Status.QUEUED || downloads.get(i).getStatus() == Status.DOWNLOADING) {
                            // Counts only downloads whose file path contains the app name, which
                            // is the case for the paths downloadVideo builds.
                            if (downloads.get(i).getFile() != null && downloads.get(i).getFile().contains(getString(R.string.app_name))) {
                                Toast.makeText(requireContext(), "Wait until previous downloads are completed!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        // Paused downloads block new downloads but not playback, since this test
                        // needs isDownload.
                        if (downloads.get(i).getStatus() == Status.PAUSED && isDownload) {
                            if (downloads.get(i).getFile() != null && downloads.get(i).getFile().contains(getString(R.string.app_name))) {
                                Toast.makeText(requireContext(), "Wait until previous downloads are completed!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }

                    if (isDownload) {
                        showDownloadAlertDialogue();
                    } else {
                        playMovie();
                    }
                }
            });
        } else {
            Constants.fetch.getDownloads(new Func<List<Download>>() {
                @Override
                public void call(List<Download> downloads) {
                    for (int i = 0; i < downloads.size(); i++) {
                        if (downloads.get(i).getStatus() == Status.QUEUED || downloads.get(i).getStatus() == Status.DOWNLOADING) {
                            if (downloads.get(i).getFile() != null && downloads.get(i).getFile().contains(getString(R.string.app_name))) {
                                Toast.makeText(requireContext(), "Wait until previous downloads are completed!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        if (downloads.get(i).getStatus() == Status.PAUSED && isDownload) {
                            if (downloads.get(i).getFile() != null && downloads.get(i).getFile().contains(getString(R.string.app_name))) {
                                Toast.makeText(requireContext(), "Wait until previous downloads are completed!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }

                    if (isDownload) {
                        showDownloadAlertDialogue();
                    } else {
                        playMovie();
                    }
                }
            });
        }
    }

    /**
     * Asks for confirmation before downloading the clicked movie. The dialog fills 95% of the
     * screen in each direction and cannot be cancelled, so only its two buttons close it.
     */
    private void showDownloadAlertDialogue() {
        SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
        String path = sharedPreferences.getString("path", "phone");

        downloadAlertDialog = new Dialog(requireContext(), R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        downloadAlertDialog.setContentView(R.layout.alert_download_limit);
        int width = (int)(getResources().getDisplayMetrics().widthPixels*0.95);
        int height = (int)(getResources().getDisplayMetrics().heightPixels*0.95);
        downloadAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        downloadAlertDialog.getWindow().setLayout(width, height);
        downloadAlertDialog.setCancelable(false);

        Button btnYes = downloadAlertDialog.findViewById(R.id.btn_yes);
        Button btnNo = downloadAlertDialog.findViewById(R.id.btn_no);

        downloadAlertDialog.show();

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadAlertDialog.dismiss();

                String movieUrl = server_protocol + "://" + url + ":" + port + "/movie/" + username
                        + "/" + password + "/" + movieStreamsGetterSetters.get(clickedMoviePos).getStream_id() + numm + "."
                        + movieStreamsGetterSetters.get(clickedMoviePos).getContainer_extension();

                downloadVideo(path, movieUrl, movieStreamsGetterSetters.get(clickedMoviePos));
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadAlertDialog.dismiss();
            }
        });
    }

    /**
     * Plays the clicked movie with the player named in the "movieValue" preference. "Build-In
     * Player" (matched ignoring case) opens PlayerActivity; any other value is looked up by app
     * name among the players stored in the database.
     */
    private void playMovie() {
        if (SharedPrefOthers.getLoginInstance(requireContext()).getUserData().getString("movieValue", "") != null
                || !SharedPrefOthers.getLoginInstance(requireContext()).getUserData().getString("movieValue", "").equals("")) {

            String movieUrl = server_protocol + "://" + url + ":" + port + "/movie/" + username
                    + "/" + password + "/" + movieStreamsGetterSetters.get(clickedMoviePos).getStream_id() + numm + "."
                    + movieStreamsGetterSetters.get(clickedMoviePos).getContainer_extension();

            if (SharedPrefOthers.getLoginInstance(requireContext()).getUserData().getString("movieValue", "").equalsIgnoreCase("Build-In Player")) {

                // Sends the "closeNoInternetActivity" broadcast before starting PlayerActivity.
                Intent closeNoInternetActivity = new Intent("closeNoInternetActivity");
                requireActivity().sendBroadcast(closeNoInternetActivity);

                Intent intent = new Intent(requireContext(), PlayerActivity.class);
                // PlayerActivity gets the stream id, name and list position, isLive false and type
                // "latestMovie", but not the URL built above.
                intent.putExtra("id", movieStreamsGetterSetters.get(clickedMoviePos).getStream_id());
                intent.putExtra("name", movieStreamsGetterSetters.get(clickedMoviePos).getName());
                intent.putExtra("position", clickedMoviePos);
                intent.putExtra("isLive", false);
                intent.putExtra("LiveCheck", "Nothing");
                intent.putExtra("type", "latestMovie");
                startActivity(intent);

            } else {
                appInfos = new Database(requireContext()).getAllPlayer();
                for (int i = 0; i < appInfos.size(); i++) {
                    if (appInfos.get(i).getAppName().equals(SharedPrefOthers.getLoginInstance(requireContext()).getUserData().getString("movieValue", ""))) {
                        requireContext().grantUriPermission(appInfos.get(i).getPkgName(), Uri.parse(movieUrl), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setPackage(appInfos.get(i).getPkgName());
                        intent.setDataAndType(Uri.parse(movieUrl), "video/*");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Records whether the device has the leanback (TV) feature, and makes sure the shared
        // Fetch instance exists, using the same configuration as the click paths.
        Constants.isRunningOnTv = requireActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);

        if (Constants.fetch == null) {
            final FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(requireContext())
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();

            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);
        }
    }
}
