/*
 * Lists the seasons of a series as rows labelled "Season" plus the number; a tap hands that number
 * to OnSeasonClick.
 */
package com.valdalor.world.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdalor.world.GetterSetter.SeasonGetterSetter;
import com.valdalor.world.R;

import java.util.ArrayList;

public class SeasonAdapter extends RecyclerView.Adapter<SeasonAdapter.DataHolder> {
    private Context mContext;
    private ArrayList<SeasonGetterSetter> infoList;
    OnSeasonClick onSeasonClick;

    public SeasonAdapter(Context context, ArrayList<SeasonGetterSetter> infoList, OnSeasonClick onSeasonClick) {
        mContext = context;
        this.infoList = infoList;
        this.onSeasonClick = onSeasonClick;
    }

    @Override
    public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The series category row layout is reused; its category_name view holds the label.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_series_category, parent, false);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(DataHolder holder, int position) {
        final SeasonGetterSetter item = infoList.get(position);
        // E.g. an item whose getSeason returns 2 shows "Season 2".
        holder.seasonName.setText("Season " + item.getSeason());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The season value is sent, not the row position, so the callback does not depend
                // on the order of the list.
                onSeasonClick.onSeasonItemClick(item.getSeason());
            }
        });
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    public class DataHolder extends RecyclerView.ViewHolder {
        TextView seasonName;

        public DataHolder(View itemView) {
            super(itemView);
            seasonName = itemView.findViewById(R.id.category_name);
        }
    }

    public interface OnSeasonClick {
        /**
         * Called with the season number, which SeasonActivity compares with the season keys.
         */
        void onSeasonItemClick(int season);
    }
}
