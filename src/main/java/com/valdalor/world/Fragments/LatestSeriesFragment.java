/*
 * Shows the latest series as a snapping horizontal card list paired with a dots picker and an "N
 * of M Records" counter. The list comes from the data already held in Constants.AllData.
 * onViewCreated wires the views and adapters, then loads that list and calls loadDots. An
 * idle-scroll listener keeps the picker, dot tint and counter on the card in view. Adapter
 * callbacks update favourites, store the focused card and open SeasonActivity for a card.
 * loadLatestSeries can instead fetch up to 100 series with Volley and refresh the same adapters on
 * the UI thread.
 */
package com.valdalor.world.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.recyclerview.widget.SnapHelper;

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
import com.valdalor.world.Activities.NewDashboardActivity;
import com.valdalor.world.Activities.SeasonActivity;
import com.valdalor.world.Activities.SharedPrefManager;
import com.valdalor.world.Activities.SingeltonVolley;
import com.valdalor.world.Adapter.LatestSeriesAdapter;
import com.valdalor.world.Adapter.ViewPagerDotsAdapter;
import com.valdalor.world.GetterSetter.SeriesStreamsGetterSetter;
import com.valdalor.world.R;
import com.valdalor.world.utility.Constants;
import com.valdalor.world.utility.KtUtil;
import com.valdalor.world.utility.Node;
import com.valdalor.world.utility.PeekingLinearLayoutManager;
import com.yarolegovich.discretescrollview.DSVOrientation;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.Pivot;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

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
import org.xmlpull.v1.XmlPullParserException;

public class LatestSeriesFragment extends Fragment implements LatestSeriesAdapter.LatestSeriesClickListener {


    /**
     * One entry per series position, 0 to size-1, rebuilt by loadDots and handed to the picker's
     * adapter.
     */
    ArrayList<Integer> dotsList = new ArrayList<>();
    private DiscreteScrollView picker;
    private ViewPagerDotsAdapter dotsAdapter;
    private RecyclerView lsRecycler;
    private LatestSeriesAdapter seriesAdapter;
    private TextView txtPageCount;
    /**
     * Backing list for the cards; positions from adapter callbacks and the scroll listener index
     * into it, so it must stay in step with what the adapter shows.
     */
    private ArrayList<SeriesStreamsGetterSetter> seriesStreamsGetterSetters = new ArrayList<>();
    private SharedPreferences prefManager;
    private String username;
    private String password;
    /**
     * Request URL prefix; loadLatestSeries appends "user=" to it directly, so it must already end
     * in the form that query parameters can follow.
     */
    private String apiBase = "";
    private ProgressBar progressBar;
    private ConstraintLayout root;
    /**
     * Last first-visible position the scroll listener acted on; starts at 0 to match the first
     * card shown.
     */
    private int prevPos = 0;
    private int currentItemPos = 0;
    private int totalPages = 0;
    private int currentPage = 1;

    private boolean incrementPage = false;
    private boolean decrementPage = false;

    /**
     * Returns the result of Node's floccinaucinihilipilification for the given string and key; its
     * only use here sets apiBase.
     */
    private String decodeParam(String baseUrl, String key) {
        return new Node().floccinaucinihilipilification(baseUrl, key);
    }
    public LatestSeriesFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_latest_series, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Credentials are read from the login preferences with "" as the default, so a missing
        // login yields empty user and pass values in later requests.
        prefManager = SharedPrefManager.getLoginInstance(requireContext()).getUserData();
        username = prefManager.getString("username", "");
        password = prefManager.getString("password", "");
        txtPageCount = view.findViewById(R.id.txtPageCount);
        lsRecycler = view.findViewById(R.id.lsRecycler);
        progressBar = view.findViewById(R.id.progressBar);
        root =view.findViewById(R.id.main_layout);

        // "default" keeps the layout's own background; any other value is treated as an image file
        // path. Drawable.createFromPath returns null if that file cannot be decoded, which clears
        // the background.
        if (!Constants.bgImage.equals("default")){
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }

        picker = view.findViewById(R.id.picker);
        picker.setOrientation(DSVOrientation.HORIZONTAL);
        picker.setSlideOnFling(true);
        // A fling must pass this velocity threshold to move the picker; 150 ms transitions and a
        // 0.60 minimum scale pivoted at the bottom shrink items away from the centre toward their
        // base.
        picker.setSlideOnFlingThreshold(1000);
        picker.setItemTransitionTimeMillis(150);
        picker.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(0.60f)
                .setPivotY(Pivot.Y.BOTTOM)
                .build());

        // Both adapters are built over the initial empty lists; the real data is passed in later
        // through setInfoList.
        dotsAdapter = new ViewPagerDotsAdapter(requireContext(), dotsList, currentItemPos);
        picker.setAdapter(dotsAdapter);
        seriesAdapter = new LatestSeriesAdapter(requireContext(), seriesStreamsGetterSetters, this);
        lsRecycler.setAdapter(seriesAdapter);

        // Snapping to one page per fling means the first visible item is the card the user is
        // looking at, which the scroll listener relies on.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(lsRecycler);


        lsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acting only when scrolling settles avoids updating the picker on every frame;
                // the size check skips the empty case.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && seriesStreamsGetterSetters.size() > 0) {
                    // The RecyclerView must already use a PeekingLinearLayoutManager, since none
                    // is set here; any other manager type makes this cast throw.
                    PeekingLinearLayoutManager layoutManager = (PeekingLinearLayoutManager) lsRecycler.getLayoutManager();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    // Repeated idle events on the same card are ignored so the picker is not told
                    // to scroll again.
                    if(prevPos == firstVisibleItemPosition) {
                        return;
                    }
                    prevPos = firstVisibleItemPosition;
                    picker.smoothScrollToPosition(firstVisibleItemPosition);
                    dotsAdapter.changeItemTint(firstVisibleItemPosition);
                    // Positions are zero-based, so landing on position 3 of 10 shows "4 of 10
                    // Records" and tints dot 3.
                    txtPageCount.setText((firstVisibleItemPosition + 1) + " of " + seriesStreamsGetterSetters.size() + " Records");
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        apiBase =  decodeParam("qV2+QEBpxhwPD+jJbPR+dwmNJ9EBaHmBPBy5n/EOor3SGwwO8U7foyFqxLF5DDhPUYfLfwxmuxtZswYhHF0IaQ==","GWS3eDKYYoaZISBx");
        // The list in Constants.AllData is used as the card data; the cast requires it to be an
        // ArrayList.
        seriesStreamsGetterSetters = (ArrayList<SeriesStreamsGetterSetter>) Constants.AllData.getLatestSeriesStreamsGetterSetters();
        // Needed because the adapter still holds the empty list it was built with.
        seriesAdapter.setInfoList(seriesStreamsGetterSetters);
        progressBar.setVisibility(View.GONE);
        loadDots();
    }



    /**
     * Rebuilds dotsList as 0..size-1 and resets the counter to the first record; with 12 series it
     * holds 0 to 11 and shows "1 of 12 Records".
     */
    private void loadDots() {
        dotsList = new ArrayList<>();
        for (int i = 0; i < seriesStreamsGetterSetters.size(); i++) {
            dotsList.add(i);
        }
        txtPageCount.setText("1 of " + seriesStreamsGetterSetters.size() + " Records");
        if (dotsList.size() == seriesStreamsGetterSetters.size()) {
            dotsAdapter.setInfoList(dotsList);
        }
        txtPageCount.setVisibility(View.VISIBLE);
    }



    @Override
    public void onFavChanged(int pos, boolean fav) {
        // The flag is set on the shown item first, then the helper gets the series id and the list
        // from Constants.AllData so it can record the same change there.
        seriesStreamsGetterSetters.get(pos).setFave(fav);
        KtUtil.Companion.setLatestSeriesFav(seriesStreamsGetterSetters.get(pos).getSeries_id(), fav, Constants.AllData.getLatestSeriesStreamsGetterSetters());
        seriesAdapter.notifyDataSetChanged();
    }

    @Override
    public void requestMyFocus(CardView cd) {
        // Stores the card in a static field on NewDashboardActivity, so the last card that asked
        // for focus is kept there.
        NewDashboardActivity.tv_play_series = cd;
    }


    @Override
    public void onLatestPlayClick(int pos) {
        // SeasonActivity receives the series by the extras "seriesID", "catId", "name" and
        // "cover"; pos must be a valid index into the current list.
        Intent intent = new Intent(requireContext(), SeasonActivity.class);
        intent.putExtra("seriesID", seriesStreamsGetterSetters.get(pos).getSeries_id());
        intent.putExtra("catId", seriesStreamsGetterSetters.get(pos).getCategory_id());
        intent.putExtra("name", seriesStreamsGetterSetters.get(pos).getName());
        intent.putExtra("cover", seriesStreamsGetterSetters.get(pos).getCover());
        startActivity(intent);
    }

    private void loadLatestSeries() {
        // A new list is started here, so the adapter keeps showing the old one until the UI task
        // passes this one in.
        seriesStreamsGetterSetters = new ArrayList<>();
        // Credentials go in the query string encoded, so characters such as & or = in them
        // stay part of their values.
        StringRequest request = new StringRequest(Request.Method.GET, apiBase + "user=" + Uri.encode(username) + "&pass=" + Uri.encode(password) + "&action=get_series_latest", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (response != null && !response.isEmpty()) {

                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // category_id uses getInt, so a missing or non-numeric value throws
                            // JSONException. The rest of the parsing stops, the progress bar is
                            // hidden and the series parsed so far are not shown. The other fields
                            // use optInt/optString and fall back to 0 or "".
                            int cat_id = jsonObject.getInt("category_id");
                            int num = jsonObject.optInt("num");
                            String name = jsonObject.optString("name");
                            int series_id = jsonObject.optInt("series_id");
                            String cover = jsonObject.optString("cover");
                            String plot = jsonObject.optString("plot");
                            String cast = jsonObject.optString("cast");
                            String director = jsonObject.optString("director");
                            String genre = jsonObject.optString("genre");
                            String releaseDate = jsonObject.optString("releaseDate");
                            String lastModified = jsonObject.optString("last_modified");
                            String rating = jsonObject.optString("rating");
                            String rating5Based = jsonObject.optString("rating_5based");
                            String youtubeTrailer = jsonObject.optString("youtube_trailer");
                            String duration = jsonObject.optString("episode_run_time");
                            String backdrop = "";
                            // Only the first entry of a backdrop_path array is used; a missing,
                            // non-array or empty value leaves backdrop as "".
                            if (jsonObject.has("backdrop_path")) {
                                JSONArray backdropPaths = jsonObject.optJSONArray("backdrop_path");
                                if (backdropPaths != null)
                                    if (backdropPaths.length() > 0)
                                        backdrop = backdropPaths.optString(0);
                            }

                            // If any of these five fields contains an apostrophe, apostrophes are
                            // removed from all five, so "Dad's Army" becomes "Dads Army".
                            if (name.contains("'") || plot.contains("'") || cast.contains("'") || director.contains("'") || genre.contains("'")) {
                                String newName = name.replaceAll("'", "");
                                String newPlot = plot.replaceAll("'", "");
                                String newCast = cast.replaceAll("'", "");
                                String newDirector = director.replaceAll("'", "");
                                String newGenre = genre.replaceAll("'", "");
                                seriesStreamsGetterSetters.add(new SeriesStreamsGetterSetter(num, newName, series_id, cover, newPlot, newCast
                                        , newDirector, newGenre, releaseDate, lastModified, rating
                                        , rating5Based, backdrop, youtubeTrailer, duration, cat_id));
                            } else {
                                seriesStreamsGetterSetters.add(new SeriesStreamsGetterSetter(num, name, series_id, cover, plot, cast
                                        , director, genre, releaseDate, lastModified, rating
                                        , rating5Based, backdrop, youtubeTrailer, duration, cat_id));
                            }

                            // Parsing stops once 100 series have been added, whatever the array's
                            // length.
                            if (seriesStreamsGetterSetters.size() == 100) {
                                break;
                            }
                        }

                        // The background step does no work; it only gets the adapter and dots
                        // update onto the UI thread through Needle's UI callback.
                        Needle.onBackgroundThread().execute(new UiRelatedTask<Integer>() {
                            @Override
                            protected Integer doWork() {
                                return 0;
                            }

                            @Override
                            protected void thenDoUiRelatedWork(Integer integer) {
                                if (seriesStreamsGetterSetters.size() > 0) {
                                    seriesAdapter.setInfoList(seriesStreamsGetterSetters);
                                    loadDots();
                                } else {
                                    // With no parsed series, the counter is hidden rather than
                                    // showing "1 of 0 Records".
                                    txtPageCount.setVisibility(View.GONE);
                                }
                            }
                        });

                    } else {
                        // An empty or null body is reported as the server being down, and nothing
                        // is shown.
                        Toast.makeText(requireContext(), getString(R.string.server_down_error), Toast.LENGTH_SHORT).show();
                    }
                    progressBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                    progressBar.setVisibility(View.GONE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);

                try {

                    Toast.makeText(requireActivity(),"tt"+error,Toast.LENGTH_SHORT).show();
                    // Branches are tested in order and the first match wins. NoConnectionError
                    // must come before the NetworkError check because it is a subclass of
                    // NetworkError. The connectivity check then tells a device with no network
                    // apart from an unreachable server.
                    if (error instanceof NoConnectionError) {
                        ConnectivityManager cm = (ConnectivityManager) requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = null;
                        if (cm != null) {
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            // connected to the internet but connection server error.
                            Toast.makeText(requireActivity(), "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                        } else {
                            // connection error
                            Toast.makeText(requireActivity(), "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException
                            || (error.getCause() != null && error.getCause().getMessage() != null
                            && Objects.requireNonNull(error.getCause().getMessage()).contains("connection"))) {
                        // The message test is case-sensitive, so a cause reading "Connection timed
                        // out" does not match "connection" here. Unless it is a ConnectException,
                        // it falls through to the timeout branch below.
                        Toast.makeText(requireActivity(), "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof MalformedURLException) {
                        Toast.makeText(requireActivity(), "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException
                            || error.getCause() instanceof JSONException
                            || error.getCause() instanceof XmlPullParserException) {
                        Toast.makeText(requireActivity(), "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(requireActivity(), "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(requireActivity(), "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                        Toast.makeText(requireActivity(), "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException
                            || error.getCause() instanceof ConnectTimeoutException
                            || error.getCause() instanceof SocketException
                            || (error.getCause() != null && error.getCause().getMessage() != null
                            && error.getCause().getMessage().contains("Connection timed out"))) {
                        Toast.makeText(requireActivity(), "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(requireActivity(), "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Covers exceptions thrown while the message is chosen or shown, replacing the
                    // specific message with a generic one.
                    Toast.makeText(requireActivity(), "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The first attempt waits 30 s; the single retry's timeout grows by 30 s × 1.0 to 60 s.
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000,
                1,
                1.0f));

        // The request joins the shared queue through the application context, so the queue holds
        // no reference to the activity.
        SingeltonVolley.getInstance(requireActivity().getApplicationContext()).addToRequestQueue(request);
    }


}
