package com.valdalor.world.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdalor.world.GetterSetter.SeriesCategoryGetterSetter;

import java.util.ArrayList;
import java.util.List;

public class SeriesCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    // Shell: the API its callers use; behaviour comes with issue 7.
    private Context mContext;
    private List<SeriesCategoryGetterSetter> infoList;
    ProductQuantityChange productQuantityChange;
    int selectedPosition;

    public SeriesCategoryAdapter(Context context, ArrayList<SeriesCategoryGetterSetter> gameArrayList, ProductQuantityChange productQuantityChange, int selectedPosition) {
        mContext = context;
        infoList = gameArrayList;
        this.productQuantityChange = productQuantityChange;
        this.selectedPosition = selectedPosition;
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

    public interface ProductQuantityChange {
        void onSelectCategory(int categoryId);
    }
}
