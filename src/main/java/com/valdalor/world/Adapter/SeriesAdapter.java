package com.valdalor.world.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdalor.world.GetterSetter.SeriesStreamsGetterSetter;

import java.util.ArrayList;
import java.util.List;

public class SeriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    // Shell: the API its callers use; behaviour comes with issue 7.
    private Context mContext;
    public static List<SeriesStreamsGetterSetter> infoList;
    QuantityChange quantityChange;
    private boolean hiddenCategory = false;

    public SeriesAdapter(Context context, ArrayList<SeriesStreamsGetterSetter> gameArrayList, QuantityChange quantityChange) {
        mContext = context;
        infoList = gameArrayList;
        this.quantityChange = quantityChange;
    }

    public void setInfoList(ArrayList<SeriesStreamsGetterSetter> gameArrayList, boolean hiddenCategory) {
        infoList = gameArrayList;
        this.hiddenCategory = hiddenCategory;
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
         * Called with the series id, which SeriesCategoryActivity hands to KtUtil.setSeriesFav.
         */
        void onAddFave(int streamId, boolean isFav);
    }
}
