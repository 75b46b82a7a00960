/*
 * Binds a list of series entries to RecyclerView rows. Each row shows a name, a category, cleaned
 * plot text, a backdrop, a cover image, a play button and a favourite toggle. The row data comes
 * from a static list that both the constructor and setInfoList replace, so every instance of the
 * adapter reads the same list. Category names come from the local Database, and favourite changes
 * are written to it under the username read from login preferences at construction. Play clicks,
 * favourite changes and TV focus requests go to the LatestSeriesClickListener passed to the
 * constructor.
 */
package com.valdalor.world.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valdalor.world.Activities.SharedPrefManager;
import com.valdalor.world.Database.Database;
import com.valdalor.world.GetterSetter.SeriesStreamsGetterSetter;
import com.valdalor.world.R;
import com.valdalor.world.utility.Constants;
import com.valdalor.world.utility.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class LatestSeriesAdapter extends RecyclerView.Adapter<LatestSeriesAdapter.DataHolder> {
    /**
     * Static, so the constructor and setInfoList of any instance overwrite the one list that all
     * instances bind and count.
     */
    public static List<SeriesStreamsGetterSetter> infoList;
  private Database database;
    private Context mContext;
    String username;
    /**
     * Replaces the shared list and redraws every row with no diffing, so even a one-item change
     * rebinds all visible rows.
     */
    public void setInfoList(List<SeriesStreamsGetterSetter> in){
        infoList = in;
        notifyDataSetChanged();
    }
    LatestSeriesClickListener clickListener;

    /**
     * Reads the username once and defaults to an empty string when none is stored; later favourite
     * writes use that value even if the login changes. The passed list becomes the shared static
     * list.
     */
    public LatestSeriesAdapter(Context mContext,ArrayList<SeriesStreamsGetterSetter> infolist, LatestSeriesClickListener clickListener) {
        this.mContext = mContext;
        database = new Database(mContext);
        this.infoList = infolist;
        this.clickListener = clickListener;
        SharedPreferences prefs = SharedPrefManager.getLoginInstance(mContext).getUserData();
         username = prefs.getString("username", "");
    }

    @NonNull
    @Override
    public LatestSeriesAdapter.DataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null parent, layout attributes on the XML root are not turned into layout params
        // here, because there is no parent to build them from.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_latestmovies, null);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LatestSeriesAdapter.DataHolder dataHolder, final int pos) {


        // pos is the position at bind time; the click handlers below capture it and use it to
        // index infoList when they fire.
        SeriesStreamsGetterSetter item = infoList.get(pos);
        dataHolder.tv_movie_name_info.setText(item.getName());
        String categoryName =  database.getSeriesCategoryName(item.getCategory_id());
        // Category lookup may come back as Java null or as the literal text "null"; either clears
        // the label, so a recycled row does not show another item's category.
        if(categoryName!=null && !categoryName.equals("null")) {
            dataHolder.tv_category_name_info.setText(categoryName);
        } else {
            dataHolder.tv_category_name_info.setText("");
        }
        // strip blank lines from the plot text
        dataHolder.tv_movie_info.setText(item.getPlot().replaceAll("(?m)^\\s+$", "").replaceAll("(?m)^\\n", ""));

        // Reloads the background file on every bind; if Constants.bgImage cannot be decoded,
        // createFromPath returns null and the row gets no background.
        dataHolder.mainLayout.setBackground(Drawable.createFromPath(Constants.bgImage));
        // Only checks for empty or the text "null", so getBackdrop_path must not return Java null;
        // when skipped, coverImage is cleared of whatever a recycled row loaded before.
        if(!item.getBackdrop_path().isEmpty() && !item.getBackdrop_path().equals("null")) {
            Glide.with(mContext).load(item.getBackdrop_path()).placeholder(FileUtils.getAttributeDrawable(mContext, R.attr.no_poster_backdrop)).into(dataHolder.coverImage);
        } else {
            Glide.with(mContext).clear(dataHolder.coverImage);
        }
        // The cover is requested on every bind, with the thumbnail placeholder shown while it
        // loads.
        Glide.with(mContext).load(item.getCover()).placeholder(FileUtils.getAttributeDrawable(mContext, R.attr.no_poster_thumbnail)).into(dataHolder.iv_movie_image);





        // Both branches set all three favourite views, so a recycled row never keeps the previous
        // item's icon state.
        if(infoList.get(pos).isFave()){
            dataHolder. iv_favourite.setVisibility(View.VISIBLE);
            dataHolder.iconFavorite.setVisibility(View.VISIBLE);
            dataHolder.iconNotFavorite.setVisibility(View.GONE);
        }else{
            dataHolder. iv_favourite.setVisibility(View.GONE);
            dataHolder.iconFavorite.setVisibility(View.GONE);
            dataHolder.iconNotFavorite.setVisibility(View.VISIBLE);
        }

        // On TV, every bind asks the listener to focus this row's play card, and the favourite
        // controls are hidden.
        if(Constants.isRunningOnTv) {
            clickListener.requestMyFocus(dataHolder.tvPlay);
            dataHolder.favoritesIcon.setVisibility(View.GONE);
        }


        dataHolder.tvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onLatestPlayClick(pos);
            }
        });
        // Download is hidden on every row regardless of device.
        dataHolder.tvDownload.setVisibility(View.GONE);

        dataHolder.iconFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Deletes the entry by series id and username, then flips the icons locally
                // without rebinding. The item's isFave flag is not changed here; the new state is
                // reported through onFavChanged.
                new Database(mContext).RemoveFavSeries(infoList.get(pos).getSeries_id(),username);
                Toast.makeText(mContext, "Removed from favorites", Toast.LENGTH_SHORT).show();
                dataHolder.iv_favourite.setVisibility(View.GONE);
                dataHolder.iconFavorite.setVisibility(View.GONE);
                dataHolder.iconNotFavorite.setVisibility(View.VISIBLE);
                clickListener.onFavChanged(pos,false);
            }
        });
        dataHolder.iconNotFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stores a copy of the clicked item built field by field, with the current
                // username in the user slot. It then shows the favourite icons and reports true to
                // the listener.
                new Database(mContext).addFavSeries(new SeriesStreamsGetterSetter(infoList.get(pos).getNum(),
                        infoList.get(pos).getName(),
                        infoList.get(pos).getSeries_id(),
                        infoList.get(pos).getCover(),
                        infoList.get(pos).getPlot(),
                        infoList.get(pos).getCast(),
                        username,
                        infoList.get(pos).getGenre(),
                        infoList.get(pos).getReleaseDate(),
                        infoList.get(pos).getLast_modified(),
                        infoList.get(pos).getRating(),
                        infoList.get(pos).getRating_5based(),
                        infoList.get(pos).getBackdrop_path(),
                        infoList.get(pos).getYoutube_trailer(),
                        infoList.get(pos).getEpisode_run_time(),
                        infoList.get(pos).getCategory_id()
                ),username);
                Toast.makeText(mContext, "Added to favorites", Toast.LENGTH_SHORT).show();
                dataHolder.iv_favourite.setVisibility(View.VISIBLE);
                dataHolder.iconFavorite.setVisibility(View.VISIBLE);
                dataHolder.iconNotFavorite.setVisibility(View.GONE);
                clickListener.onFavChanged(pos,true);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the shared static list, so the result reflects whichever list was set last on any
        // instance.
        return infoList.size();
    }

    /**
     * onLatestPlayClick and onFavChanged receive adapter positions, and requestMyFocus receives
     * the row's play card.
     */
    public interface LatestSeriesClickListener {
        public void onLatestPlayClick(int pos);
        void onFavChanged(int pos,boolean isFav);
        void requestMyFocus(CardView card);
    }

    /**
     * Looks up each view once per inflated row, so binding does not repeat findViewById.
     */
    public class DataHolder extends RecyclerView.ViewHolder {
        TextView tv_movie_name_info,tv_category_name_info, tv_movie_info;
        ImageView iv_favourite,iv_movie_image,coverImage,coverImageShadow,iconFavorite,iconNotFavorite;
        RatingBar rating;
        CardView tvPlay,tvDownload;
        RelativeLayout favoritesIcon;
        LinearLayout mainLayout;


        public DataHolder(@NonNull final View itemView) {
            super(itemView);

            favoritesIcon = itemView.findViewById(R.id.favoritesIcons);
            tv_movie_info = itemView.findViewById(R.id.tv_movie_info);
            mainLayout = itemView.findViewById(R.id.main_layout);
            tvPlay = itemView.findViewById(R.id.tv_play);
            tvDownload = itemView.findViewById(R.id.tv_download);
            iconFavorite = itemView.findViewById(R.id.iconFavorite);
            iconNotFavorite = itemView.findViewById(R.id.iconNotFavorite);
            tv_category_name_info = itemView.findViewById(R.id.tv_category_name_info);
            tv_movie_name_info = itemView.findViewById(R.id.tv_movie_name_info);
            iv_favourite = itemView.findViewById(R.id.iv_favourite);
            iv_movie_image = itemView.findViewById(R.id.iv_movie_image);
            coverImage = itemView.findViewById(R.id.coverImage);
            coverImageShadow = itemView.findViewById(R.id.coverImageShadow);
            rating = itemView.findViewById(R.id.rating);

        }
    }
}
