package com.valdalor.world.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdalor.world.GetterSetter.SeasonGetterSetter;

import java.util.ArrayList;

public class SeasonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // Shell: the API its callers use; behaviour comes with issue 7.
    private Context mContext;
    private ArrayList<SeasonGetterSetter> infoList;
    OnSeasonClick onSeasonClick;

    public SeasonAdapter(Context context, ArrayList<SeasonGetterSetter> infoList, OnSeasonClick onSeasonClick) {
        mContext = context;
        this.infoList = infoList;
        this.onSeasonClick = onSeasonClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    public interface OnSeasonClick {
        /**
         * SeasonActivity stores the value as the season number.
         */
        void onSeasonItemClick(int position);
    }
}
