/*
 * Shows the movie grid: each row binds a poster, name and favourite icon, opens
 * MovieDetailActivity on tap and reports feedback taps through OnFeedbackClick. A favourite tap
 * writes to or deletes from Database under the logged-in user name, flips the movie's flag, tells
 * QuantityChange and rebinds the list. The search filter builds its subset from fullList and swaps
 * it into the static infoList, which the detail screen also indexes. setInfoList replaces both
 * lists and re-arms the one-time TV focus on the first row.
 */
package com.valdalor.world.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valdalor.world.Activities.MovieDetailActivity;
import com.valdalor.world.Activities.MovieStreamActivity;
import com.valdalor.world.Activities.SharedPrefManager;
import com.valdalor.world.Database.Database;
import com.valdalor.world.GetterSetter.MovieStreamsGetterSetter;
import com.valdalor.world.R;
import com.valdalor.world.utility.Constants;
import com.valdalor.world.utility.FileUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class MovieStreamsAdapter extends RecyclerView.Adapter<MovieStreamsAdapter.DataHolder> implements Filterable {
    private Context mContext;
    /**
     * Static, so MovieDetailActivity can index the list shown here with the position it is given.
     * After a search this holds the filtered subset, while fullList keeps the full list.
     */
    public static List<MovieStreamsGetterSetter> infoList;
    /**
     * Every search starts from this list; infoList and fullList are the same list object until a
     * non-empty query is published.
     */
    private List<MovieStreamsGetterSetter> fullList;
    QuantityChange quantityChange;
    OnFeedbackClick mListener;
    private boolean isFavs = false;
    /**
     * Set once the first row has asked for focus; setInfoList clears it, so each new list focuses
     * its first row once on TV.
     */
    private boolean isFirstTimeSet = false;

    public MovieStreamsAdapter(Context context, ArrayList<MovieStreamsGetterSetter> movieList, QuantityChange quantityChange, OnFeedbackClick mListener) {
        mContext = context;
        infoList = movieList;
        fullList = movieList;
        this.quantityChange = quantityChange;
        this.mListener = mListener;
    }

    /**
     * isFavs marks the FAVOURITES list, where removing a favourite also drops the row.
     */
    public void setInfoList(ArrayList<MovieStreamsGetterSetter> movieList, boolean isFavs) {
        infoList = movieList;
        fullList = movieList;
        this.isFavs = isFavs;
        isFirstTimeSet = false;
        notifyDataSetChanged();
    }

    public class DataHolder extends RecyclerView.ViewHolder {
        LinearLayout rootView;
        ImageView iv_movie_image, iv_favourite;
        TextView tv_movie_name, tv_feedback;

        public DataHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.rootView);
            iv_movie_image = view.findViewById(R.id.iv_movie_image);
            iv_favourite = view.findViewById(R.id.iv_favourite);
            tv_movie_name = view.findViewById(R.id.tv_movie_name);
            tv_feedback = view.findViewById(R.id.tv_feedback);
        }
    }

    @NonNull
    @Override
    public DataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_movie_stream, parent, false);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DataHolder dataHolder, final int position) {
        final MovieStreamsGetterSetter movie = infoList.get(position);
        // Read from the stored login data at each bind; with no stored "username" the empty string
        // is used for the favourite rows.
        final String userName = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("username", "");

        // On TV the first movie takes focus once per list, unless the search field holds it.
        if (Constants.isRunningOnTv && !isFirstTimeSet && position == 0 && !MovieStreamActivity.isSearchMoviesStreamFocused) {
            // The row must be focusable in touch mode before requestFocus, or the request is
            // refused while the device is in touch mode.
            dataHolder.rootView.setFocusableInTouchMode(true);
            dataHolder.rootView.requestFocus();
            isFirstTimeSet = true;
        }
        dataHolder.tv_movie_name.setText(movie.getName());
        Glide.with(mContext).load(movie.getStream_icon()).placeholder(FileUtils.getAttributeDrawable(mContext, R.attr.no_poster_thumbnail)).into(dataHolder.iv_movie_image);
        dataHolder.iv_favourite.setImageResource(movie.isFave() ? R.drawable.favorites_ic : R.drawable.ic_fav_off);

        dataHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MovieDetailActivity.class);
                // The position is captured at bind; each list change made here calls
                // notifyDataSetChanged, which rebinds rows, so the captured index matches the
                // current infoList.
                intent.putExtra("position", position);
                intent.putExtra("streamID", movie.getStream_id());
                mContext.startActivity(intent);
            }
        });
        dataHolder.iv_favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Database database = new Database(mContext);
                // The branch follows the flag the row holds now; the database call, the flag
                // change and the toast all happen before the listener hears of it.
                if (movie.isFave()) {
                    database.RemoveFavMovie(movie.getStream_id(), userName);
                    movie.setFave(false);
                    Toast.makeText(mContext, "Removed from favorites", Toast.LENGTH_SHORT).show();
                    if (isFavs) {
                        // Only on FAVOURITES; when no search is active infoList is fullList, so
                        // the movie leaves both, and the rebind below drops the row.
                        infoList.remove(movie);
                    }
                } else {
                    // The row is a copy of the listed movie tagged with the user name, as in
                    // MovieDetailActivity.
                    database.addFavMovie(new MovieStreamsGetterSetter(movie.getNum(), movie.getName(), movie.getStream_type(), movie.getStream_id(), movie.getStream_icon(), movie.getRating(), movie.getRating_5based(), movie.getAdded(), movie.getCategory_id(), movie.getContainer_extension(), movie.getCustom_sid(), userName), userName);
                    movie.setFave(true);
                    Toast.makeText(mContext, "Added to favorites", Toast.LENGTH_SHORT).show();
                }
                // Passes the state after the toggle, e.g. true when the movie was just added.
                quantityChange.onAddFave(movie.getStream_id(), movie.isFave());
                // Rebinds every row so the icon shows the new flag and a removed favourite
                // disappears.
                notifyDataSetChanged();
            }
        });
        dataHolder.tv_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.OnFeedbackClick(movie.getStream_id());
            }
        });
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Matching ignores case; e.g. "star" keeps "Star Trek" and "Lone Star" in their
                // list order.
                String charString = charSequence.toString();
                List<MovieStreamsGetterSetter> filteredList = new ArrayList<>();
                for (MovieStreamsGetterSetter row : fullList) {
                    if (row.getName().toLowerCase().contains(charString.toLowerCase())) {
                        filteredList.add(row);
                    }
                }
                FilterResults filterResults = new FilterResults();
                // An empty query hands back fullList itself rather than a new list, so infoList
                // and fullList become one object again.
                filterResults.values = charString.isEmpty() ? fullList : filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread once filtering is done; getItemCount and binding read the
                // new list from here on.
                infoList = (List<MovieStreamsGetterSetter>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public interface QuantityChange {
        /**
         * Called with the movie's stream id, which MovieStreamActivity hands to KtUtil.setMoviesFav.
         */
        void onAddFave(int stream_id, boolean isAdded);
    }

    public interface OnFeedbackClick {
        void OnFeedbackClick(int streamId);
    }
}
