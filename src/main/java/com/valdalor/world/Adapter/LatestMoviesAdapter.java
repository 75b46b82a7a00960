/*
 * Lists the latest movies and fills each row from the list plus the category name stored in the
 * local database. Each bind sends one get_vod_info request to the server's player_api, and the
 * reply fills the poster, backdrop, rating and description. Taps on Play or Download first read
 * the stored "isProviderValid" flag; they either show a blocking dialog or pass the position to
 * the listener. The favourite icons add or remove a database row owned by the logged-in username,
 * then tell the listener. The credentials and server parts given at construction make up every
 * request URL.
 */
package com.valdalor.world.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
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
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.valdalor.world.Activities.SharedPrefManager;
import com.valdalor.world.Activities.SingeltonVolley;
import com.valdalor.world.Database.Database;
import com.valdalor.world.GetterSetter.MovieStreamsGetterSetter;
import com.valdalor.world.R;
import com.valdalor.world.utility.Constants;
import com.valdalor.world.utility.FileUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class LatestMoviesAdapter extends RecyclerView.Adapter<LatestMoviesAdapter.DataHolder> {
    /**
     * Static, so all instances share it: the constructor and setInfoList replace it for every
     * adapter, and the click handlers read it by position at click time.
     */
    public static List<MovieStreamsGetterSetter> infoList;
    LatestMovieClickListener clickListener;
    private Context mContext;
    private Database database;
    /**
     * The credentials and the protocol, host and port build the request URL in get_movie_Detail;
     * userName is the owner key for favourite rows.
     */
    String emailLogin_str, passwordLogin_str, userName, server_protocol, url, port;

    /**
     * notifyDataSetChanged rebinds every visible row, so a detail request goes out again for each
     * of those rows.
     */
    public void setInfoList(List<MovieStreamsGetterSetter> movie_streams) {

        infoList = movie_streams;
        notifyDataSetChanged();

    }

    public LatestMoviesAdapter(Context context, ArrayList<MovieStreamsGetterSetter> movie_streams, LatestMovieClickListener latestMovieClickListener, String emailLogin_str, String passwordLogin_str, String server_protocol, String url, String port) {
        database = new Database(context);
        mContext = context;
        infoList = movie_streams;
        clickListener = latestMovieClickListener;
        this.emailLogin_str = emailLogin_str;
        this.passwordLogin_str = passwordLogin_str;
        this.server_protocol = server_protocol;
        this.url = url;
        this.port = port;

        // Empty string when the login preferences hold no username.
        userName = SharedPrefManager.getLoginInstance(context).getUserData().getString("username", "");
    }

    @Override
    public LatestMoviesAdapter.DataHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Null parent, so the inflater ignores the layout_* attributes on the root of
        // item_latestmovies.
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_latestmovies, null);
        return new DataHolder(v);
    }

    public class DataHolder extends RecyclerView.ViewHolder {
        ImageView logo;
        RelativeLayout favoritesIcon;
        ProgressBar tv_detail_ProgressBar;
        CardView tvPlay;
        TextView tv_movie_name_info;
        LinearLayout mainLayout;
        CardView tvDownload;
        TextView tv_category_name_info;
        ImageView iv_favourite;
        ImageView iconFavorite;
        ImageView iconNotFavorite;
        ImageView iv_movie_image;
        TextView tv_movie_info;
        ImageView coverImage, coverImageShadow;
        RatingBar rating;
        /**
         * Holds the Picasso target for the backdrop. Picasso keeps targets only weakly, so without
         * this reference the anonymous Target could be collected before the bitmap arrives, and
         * the cover would never be set.
         */
        Target coverTarget;

        public DataHolder(View itemView) {
            super(itemView);
            favoritesIcon = itemView.findViewById(R.id.favoritesIcons);
            tv_detail_ProgressBar = itemView.findViewById(R.id.tv_detail_ProgressBar);
            tvPlay = itemView.findViewById(R.id.tv_play);
            mainLayout = itemView.findViewById(R.id.main_layout);
            tvDownload = itemView.findViewById(R.id.tv_download);
            iconFavorite = itemView.findViewById(R.id.iconFavorite);
            iconNotFavorite = itemView.findViewById(R.id.iconNotFavorite);
            tv_movie_info = itemView.findViewById(R.id.tv_movie_info);
            tv_movie_name_info = itemView.findViewById(R.id.tv_movie_name_info);
            tv_category_name_info = itemView.findViewById(R.id.tv_category_name_info);
            iv_favourite = itemView.findViewById(R.id.iv_favourite);
            iv_movie_image = itemView.findViewById(R.id.iv_movie_image);
            coverImage = itemView.findViewById(R.id.coverImage);
            coverImageShadow = itemView.findViewById(R.id.coverImageShadow);
            rating = itemView.findViewById(R.id.rating);

        }
    }

    @Override
    public void onBindViewHolder(DataHolder holder, final int i) {

        // Decodes the file at Constants.bgImage on every bind; createFromPath gives null when the
        // file cannot be decoded, which clears the background.
        holder.mainLayout.setBackground(Drawable.createFromPath(Constants.bgImage));
        final DataHolder dataHolder = holder;
        final MovieStreamsGetterSetter getterSetter = infoList.get(i);

        dataHolder.tv_movie_name_info.setText(getterSetter.getName());

        // Looks the name up by category id; null or the literal string "null" leaves the text view
        // as it was, which can be a recycled row's category.
        String cat_name = database.getMovieCategoryName(getterSetter.getCategory_id());
        if (cat_name != null && !cat_name.equals("null")) {
            dataHolder.tv_category_name_info.setText(cat_name);
        }

        // Reset to visible because an empty server reply hides both cards on the holder, and that
        // holder may be reused here.
        dataHolder.tvPlay.setVisibility(View.VISIBLE);
        dataHolder.tvDownload.setVisibility(View.VISIBLE);
        // Starts an asynchronous request; its reply is applied only if the holder still shows this
        // stream id.
        get_movie_Detail(getterSetter.getStream_id(), dataHolder, dataHolder.coverImage,getterSetter.getStream_icon());

        // The three favourite views are toggled together: the badge follows the state, and exactly
        // one of iconFavorite or iconNotFavorite is visible.
        if (getterSetter.isFave()) {
            dataHolder.iv_favourite.setVisibility(View.VISIBLE);
            dataHolder.iconFavorite.setVisibility(View.VISIBLE);
            dataHolder.iconNotFavorite.setVisibility(View.GONE);
        } else {
            dataHolder.iv_favourite.setVisibility(View.GONE);
            dataHolder.iconFavorite.setVisibility(View.GONE);
            dataHolder.iconNotFavorite.setVisibility(View.VISIBLE);
        }
        // On TV the favourite controls are hidden, and the host is asked to focus this row's Play
        // card each time a row is bound.
        if (Constants.isRunningOnTv) {
            clickListener.requestMyFocus(dataHolder.tvPlay);
            dataHolder.favoritesIcon.setVisibility(View.GONE);
        }
        dataHolder.tvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences playerPreferences = mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
                // The flag defaults to "1" when absent, so only an explicit "0" stored under
                // "isProviderValid" blocks playback and shows the dialog.
                String isPVerify = playerPreferences.getString("isProviderValid", "1");

                if (isPVerify.equals("0")) {
                    showUnknownProviderDialog();
                } else {
                    // Passes i, the position at bind time, not the holder's current adapter
                    // position.
                    clickListener.onLatestPlayClick(i);
                }
            }
        });

        dataHolder.tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences playerPreferences = mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
                String isPVerify = playerPreferences.getString("isProviderValid", "1");

                if (isPVerify.equals("0")) {
                    showUnknownProviderDialog();
                } else {
                    clickListener.onLatestDownloadClick(i);
                }
            }
        });

        dataHolder.iconFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Database database = new Database(mContext);
                // Deletes the favourite by stream id and username, then updates the icons in place
                // without a rebind; onFavChanged lets the host update its own state.
                database.RemoveFavMovie(infoList.get(i).getStream_id(), userName);
                Toast.makeText(mContext, "Removed from favorites", Toast.LENGTH_SHORT).show();
                dataHolder.iv_favourite.setVisibility(View.GONE);
                dataHolder.iconFavorite.setVisibility(View.GONE);
                dataHolder.iconNotFavorite.setVisibility(View.VISIBLE);
                clickListener.onFavChanged(i, false);
            }
        });

        dataHolder.iconNotFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Database database = new Database(mContext);
                // Copies every field of the item at i into a new object with userName as owner,
                // and passes userName again as the second argument.
                database.addFavMovie(new MovieStreamsGetterSetter(infoList.get(i).getNum(), infoList.get(i).getName(), infoList.get(i).getStream_type(), infoList.get(i).getStream_id(), infoList.get(i).getStream_icon(), infoList.get(i).getRating(), infoList.get(i).getRating_5based(), infoList.get(i).getAdded(), infoList.get(i).getCategory_id(), infoList.get(i).getContainer_extension(), infoList.get(i).getCustom_sid(), userName), userName);
                Toast.makeText(mContext, "Added to favorites", Toast.LENGTH_SHORT).show();
                dataHolder.iv_favourite.setVisibility(View.VISIBLE);
                dataHolder.iconFavorite.setVisibility(View.VISIBLE);
                dataHolder.iconNotFavorite.setVisibility(View.GONE);
                clickListener.onFavChanged(i, true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    /**
     * Builds
     * <protocol>://<url>:<port>/player_api.php?username=…&password=…&action=get_vod_info&vod_id=<stream_id>.
     * The username and password go through Uri.encode so that characters such as & or spaces don't
     * break the query.
     */
    private void get_movie_Detail(int stream_id, final DataHolder holder, final ImageView coverImage, final String stream_icon) {

                StringRequest request = new StringRequest(Request.Method.GET,
                        server_protocol + "://" + url + ":"+port+"/player_api.php?username=" + Uri.encode(emailLogin_str) + "&password=" + Uri.encode(passwordLogin_str) + "&action=get_vod_info&vod_id=" + stream_id,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // a holder recycled for another movie meanwhile keeps that movie's row
                                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION || infoList.get(holder.getAdapterPosition()).getStream_id() != stream_id) {
                                    return;
                                }
                                // A null or empty body counts as the server being down: the rating
                                // is cleared, Play, Download and the description are hidden, and a
                                // toast is shown.
                                if (response != null && !response.isEmpty()) {
                                    try {
                                        // Needs a top-level "info" object; without it
                                        // getJSONObject throws JSONException, which the catch
                                        // below only logs, so the row keeps whatever it showed
                                        // before.
                                        JSONObject jsonObject_MainMovieInfo = new JSONObject(response).getJSONObject("info");
                                        // The poster comes from "movie_image" when present,
                                        // otherwise from the stream's own icon; both use the
                                        // theme's no-poster drawable while loading.
                                        if (jsonObject_MainMovieInfo.has("movie_image")) {
                                            final String movie_image_url = jsonObject_MainMovieInfo.getString("movie_image");
                                            Glide.with(mContext).load(movie_image_url).placeholder(FileUtils.getAttributeDrawable(mContext, R.attr.no_poster_thumbnail)).into(holder.iv_movie_image);
                                        } else {
                                            Glide.with(mContext).load(stream_icon).placeholder(FileUtils.getAttributeDrawable(mContext, R.attr.no_poster_thumbnail)).into(holder.iv_movie_image);
                                        }
                                        // Only the first backdrop URL is used. If "backdrop_path"
                                        // is not an array, getJSONArray throws and the remaining
                                        // fields are skipped through the catch.
                                        if (jsonObject_MainMovieInfo.has("backdrop_path") && jsonObject_MainMovieInfo.getJSONArray("backdrop_path").length() > 0) {
                                            JSONArray jsonarray_backdrops = jsonObject_MainMovieInfo.getJSONArray("backdrop_path");
                                            final String movie_bg_url = jsonarray_backdrops.getString(0);
                                            // The assignment inside into() stores the target on
                                            // the holder (see coverTarget) while also passing it
                                            // to Picasso.
                                            Picasso.with(mContext).load(movie_bg_url).placeholder(FileUtils.getAttributeDrawable(mContext, R.attr.no_poster_backdrop)).into(holder.coverTarget = new Target() {
                                                @Override
                                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                                    coverImage.setImageBitmap(bitmap);
                                                }

                                                @Override
                                                public void onBitmapFailed(Drawable errorDrawable) {

                                                }

                                                @Override
                                                public void onPrepareLoad(Drawable placeHolderDrawable) {
                                                    coverImage.setImageDrawable(placeHolderDrawable);
                                                }
                                            });
                                        }
                                        if (jsonObject_MainMovieInfo.has("rating")) {
                                            // optDouble also parses numeric strings, so "7.5"
                                            // gives 7.5; a value that is not a number gives 0.
                                            holder.rating.setRating((float) jsonObject_MainMovieInfo.optDouble("rating", 0));
                                        } else {
                                            holder.rating.setRating(0);
                                        }
                                        if (jsonObject_MainMovieInfo.has("description")) {
                                            String desc = jsonObject_MainMovieInfo.getString("description");
                                            holder.tv_movie_info.setVisibility(View.VISIBLE);
                                            // The first regex empties lines made only of
                                            // whitespace, and the second removes a newline at the
                                            // start of a line, which drops blank lines. Example:
                                            // "A\n  \nB" becomes "A\n\nB" and then "A\nB".
                                            holder.tv_movie_info.setText(desc.replaceAll("(?m)^\\s+$", "").replaceAll("(?m)^\\n", ""));
                                        } else {
                                            holder.tv_movie_info.setVisibility(View.GONE);
                                            // "N/A" is set while the view is hidden, so it only
                                            // shows if something later makes the view visible.
                                            holder.tv_movie_info.setText("N/A");
                                        }

                                    } catch (Exception e) {
                                        // Fields filled before the failing step keep their new
                                        // values; the rest keep the holder's previous contents.
                                        Log.d("call", "Exception: " + e.toString());
                                    }
                                } else {
                                    holder.rating.setRating(0);
                                    holder.tvPlay.setVisibility(View.GONE);
                                    holder.tvDownload.setVisibility(View.GONE);
                                    holder.tv_movie_info.setVisibility(View.GONE);
                                    Toast.makeText(mContext, mContext.getString(R.string.server_down_error), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // The first matching branch wins. In Volley, NoConnectionError extends
                        // NetworkError, so it is tested first to tell a device that is offline
                        // apart from a server that cannot be reached.
                        try {
                            if (error instanceof NoConnectionError) {
                                ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                                NetworkInfo activeNetwork = null;
                                if (cm != null) {
                                    activeNetwork = cm.getActiveNetworkInfo();
                                }
                                // An active or connecting network means the device is online, so
                                // the failure is blamed on the server.
                                if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                                    // connected to the internet but connection to server can't be established
                                    Toast.makeText(mContext, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                                } else {
                                    // connection to the internet can't be established
                                    Toast.makeText(mContext, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                                }
                            } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException ||
                                    (error.getCause() != null && error.getCause().getMessage() != null
                                            && Objects.requireNonNull(error.getCause().getMessage()).contains("connection"))) {
                                // The message test is case-sensitive: "connection" does not match
                                // a cause such as "Connection timed out", which falls through to
                                // the timeout branch.
                                Toast.makeText(mContext, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                            } else if (error.getCause() instanceof MalformedURLException) {
                                // Reached only when the cause is a MalformedURLException, for
                                // example when server_protocol, url or port form an invalid URL.
                                Toast.makeText(mContext, "Bad Request.", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException
                                    || error.getCause() instanceof JSONException ||
                                    error.getCause() instanceof XmlPullParserException) {
                                Toast.makeText(mContext, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                            } else if (error.getCause() instanceof OutOfMemoryError) {
                                // Volley wraps an OutOfMemoryError from a large response as the
                                // cause, so this checks the cause, not the error type.
                                Toast.makeText(mContext, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof AuthFailureError) {
                                Toast.makeText(mContext, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                                // Tested only after the network, parse and auth branches, so a
                                // ServerError only reaches here if none of those matched.
                                Toast.makeText(mContext, "Server is not responding.", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException
                                    || error.getCause() instanceof ConnectTimeoutException
                                    || error.getCause() instanceof SocketException ||
                                    (error.getCause() != null && error.getCause().getMessage() != null
                                            && error.getCause().getMessage().contains("Connection timed out"))) {
                                // SocketException also lands here; ConnectException extends
                                // SocketException but is caught by the earlier network branch.
                                Toast.makeText(mContext, "Connection timeout error", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // If the classification itself throws, the exception text is shown
                            // first, then a generic retry message.
                            Toast.makeText(mContext, "" + e, Toast.LENGTH_SHORT).show();
                            Toast.makeText(mContext, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        // The first attempt times out at 120000 ms and one retry is allowed. With a multiplier of
        // 1.0, Volley sets the retry timeout to 120000 + 120000 × 1.0 = 240000 ms, so the error
        // listener may fire only after about six minutes.
        request.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
        // Requests are not cancelled when rows are recycled, which is why onResponse checks the
        // stream id before touching the holder.
        SingeltonVolley.getInstance(mContext.getApplicationContext()).addToRequestQueue(request);

    }

    private void showUnknownProviderDialog() {
        // The dialog fills 95% of the screen in each direction (1080×1920 px gives 1026×1824). It
        // cannot be cancelled, so only the two buttons close it, and both just dismiss it.
        final Dialog alertDialog = new Dialog(mContext, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        alertDialog.setContentView(R.layout.alert_download_limit);
        int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.95);
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.getWindow().setLayout(width, height);
        alertDialog.setCancelable(false);

        TextView txtMessage = alertDialog.findViewById(R.id.txtMessage);
        Button btn_yes = alertDialog.findViewById(R.id.btn_yes);
        Button btn_no = alertDialog.findViewById(R.id.btn_no);
        txtMessage.setText("Your Provider has not provided official app. Please contact to your service provider.");
        btn_yes.setText("Ok");
        btn_no.setText("Cancel");
        alertDialog.show();
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Implemented by the host. The positions it receives are the ones captured at bind time, and
     * requestMyFocus is called for every bound row on TV.
     */
    public interface LatestMovieClickListener {
        void onLatestPlayClick(int position);

        void onLatestDownloadClick(int position);

        void onFavChanged(int position, boolean isFav);

        void requestMyFocus(CardView tvPlay);
    }
}
