/*
 * Shows series covers with names and favourite icons; a tap opens SeriesDetailActivity with the
 * row position and series id. A favourite tap computes the new state, writes or deletes the
 * Database row under the logged-in user name, stores the flag on the item, tells QuantityChange
 * and rebinds. The search filter builds a new list from fullList and puts it in the static
 * infoList. setInfoList swaps both lists and sets whether this is the favourites list.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valdalor.world.Activities.SeriesDetailActivity;
import com.valdalor.world.Activities.SharedPrefManager;
import com.valdalor.world.Database.Database;
import com.valdalor.world.GetterSetter.SeriesStreamsGetterSetter;
import com.valdalor.world.R;
import com.valdalor.world.utility.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The series grid. infoList is static because SeriesDetailActivity indexes it with the "position"
 * extra; after a search it holds the filtered rows, while fullList keeps the full list.
 */
public class SeriesAdapter extends RecyclerView.Adapter<SeriesAdapter.DataHolder> implements Filterable {
    private Context mContext;
    public static List<SeriesStreamsGetterSetter> infoList;
    /**
     * Every search starts here; it is the same object as infoList until a query is published.
     */
    private List<SeriesStreamsGetterSetter> fullList;
    QuantityChange quantityChange;
    /**
     * True for the FAVOURITES list, where removing a favourite also drops the row.
     */
    private boolean hiddenCategory = false;

    public SeriesAdapter(Context context, ArrayList<SeriesStreamsGetterSetter> seriesList, QuantityChange quantityChange) {
        mContext = context;
        infoList = seriesList;
        fullList = seriesList;
        this.quantityChange = quantityChange;
    }

    /**
     * Both fields get the same object, which also clears any active search.
     */
    public void setInfoList(ArrayList<SeriesStreamsGetterSetter> seriesList, boolean hiddenCategory) {
        infoList = seriesList;
        fullList = seriesList;
        this.hiddenCategory = hiddenCategory;
        notifyDataSetChanged();
    }

    @Override
    public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_series, parent, false);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataHolder holder, final int position) {
        final SeriesStreamsGetterSetter item = infoList.get(position);
        holder.seriesName.setText(item.getName());
        Glide.with(mContext).load(item.getCover()).placeholder(FileUtils.getAttributeDrawable(mContext, R.attr.no_poster_thumbnail)).into(holder.seriesImage);
        holder.favourite.setImageResource(item.isFave() ? R.drawable.favorites_ic : R.drawable.ic_fav_off);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SeriesDetailActivity.class);
                // Positions are captured at bind; each list change made here calls
                // notifyDataSetChanged, so rows are rebound with fresh indexes.
                intent.putExtra("position", position);
                intent.putExtra("series_id", item.getSeries_id());
                mContext.startActivity(intent);
            }
        });
        holder.favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read on each tap; with no stored "username" the empty string is used.
                String userName = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("username", "");
                Database database = new Database(mContext);
                // The new state is the opposite of the current one: a series that was a favourite
                // gives false, so the else branch deletes its row.
                boolean isFav = !item.isFave();
                if (isFav) {
                    // The copy carries the user name in the director slot, as the other favourite writers do.
                    database.addFavSeries(new SeriesStreamsGetterSetter(item.getNum(), item.getName(), item.getSeries_id(), item.getCover(), item.getPlot(), item.getCast(), userName, item.getGenre(), item.getReleaseDate(), item.getLast_modified(), item.getRating(), item.getRating_5based(), item.getBackdrop_path(), item.getYoutube_trailer(), item.getEpisode_run_time(), item.getCategory_id()), userName);
                    Toast.makeText(mContext, "Added to favorites", Toast.LENGTH_SHORT).show();
                } else {
                    database.RemoveFavSeries(item.getSeries_id(), userName);
                    Toast.makeText(mContext, "Removed from favorites", Toast.LENGTH_SHORT).show();
                }
                // The flag is stored on the item after the database call, so the icon redrawn by
                // notifyDataSetChanged shows the new state.
                item.setFave(isFav);
                // Receives the new state, e.g. false right after a removal.
                quantityChange.onAddFave(item.getSeries_id(), isFav);
                if (hiddenCategory && !isFav) {
                    // Removing from both lists keeps the series out once the search is cleared,
                    // whether or not a search is active.
                    infoList.remove(item);
                    fullList.remove(item);
                }
                notifyDataSetChanged();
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
                // The query is lowercased once and each name per row, so e.g. "brea" keeps
                // "Breaking Bad"; an empty query keeps every row in order.
                String charString = charSequence.toString().toLowerCase();
                List<SeriesStreamsGetterSetter> filteredList = new ArrayList<>();
                for (SeriesStreamsGetterSetter row : fullList) {
                    if (row.getName().toLowerCase().contains(charString)) {
                        filteredList.add(row);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The filtered list becomes the static infoList, so a detail screen opened
                // afterwards indexes this subset.
                infoList = (List<SeriesStreamsGetterSetter>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public class DataHolder extends RecyclerView.ViewHolder {
        ImageView seriesImage, favourite;
        TextView seriesName;

        public DataHolder(View itemView) {
            super(itemView);
            seriesImage = itemView.findViewById(R.id.series_image);
            seriesName = itemView.findViewById(R.id.series_name);
            favourite = itemView.findViewById(R.id.iv_favourite);
        }
    }

    public interface QuantityChange {
        /**
         * Called with the series id, which SeriesCategoryActivity hands to KtUtil.setSeriesFav.
         */
        void onAddFave(int seriesId, boolean isFav);
    }
}
