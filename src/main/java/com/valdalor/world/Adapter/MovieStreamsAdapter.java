package com.valdalor.world.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdalor.world.GetterSetter.MovieStreamsGetterSetter;

import java.util.ArrayList;
import java.util.List;

public class MovieStreamsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    // Shell: the API its callers use; behaviour comes with issue 6.
    private Context mContext;
    public static List<MovieStreamsGetterSetter> infoList;
    QuantityChange quantityChange;
    OnFeedbackClick mListener;
    private boolean isFavs = false;

    public MovieStreamsAdapter(Context context, ArrayList<MovieStreamsGetterSetter> gameArrayList, QuantityChange quantityChange, OnFeedbackClick mListener) {
        mContext = context;
        infoList = gameArrayList;
        this.quantityChange = quantityChange;
        this.mListener = mListener;
    }

    public void setInfoList(ArrayList<MovieStreamsGetterSetter> gameArrayList, boolean isFavs) {
        infoList = gameArrayList;
        this.isFavs = isFavs;
        notifyDataSetChanged();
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

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                return new FilterResults();
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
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
