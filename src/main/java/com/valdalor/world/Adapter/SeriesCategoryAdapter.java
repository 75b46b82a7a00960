/*
 * Builds the shown category list once in the constructor, dropping locked categories, and
 * highlights the row whose id matches the selected one. A tap stores that row's id, rebinds all
 * rows so only it is highlighted, then reports the id through ProductQuantityChange. The filter
 * matches category names, ignoring case, against fullList and replaces infoList.
 */
package com.valdalor.world.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdalor.world.Activities.SeriesCategoryActivity;
import com.valdalor.world.GetterSetter.SeriesCategoryGetterSetter;
import com.valdalor.world.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The series category list. Categories whose id is stored as true under LPTV_PREF are locked and
 * left out. The selection is kept as a category id, so it survives the search filter.
 */
public class SeriesCategoryAdapter extends RecyclerView.Adapter<SeriesCategoryAdapter.DataHolder> implements Filterable {
    private Context mContext;
    private List<SeriesCategoryGetterSetter> infoList;
    private List<SeriesCategoryGetterSetter> fullList;
    ProductQuantityChange productQuantityChange;
    /**
     * Compared by id in onBindViewHolder, so the highlight follows the category whatever list is
     * shown.
     */
    int selectedCategoryId;

    public SeriesCategoryAdapter(Context context, ArrayList<SeriesCategoryGetterSetter> categoryList, ProductQuantityChange productQuantityChange, int selectedPosition) {
        mContext = context;
        this.productQuantityChange = productQuantityChange;
        // selectedPosition indexes the list as passed, before locked categories are dropped, and
        // must lie inside it or get throws; if that category is locked, no shown row is
        // highlighted.
        selectedCategoryId = categoryList.get(selectedPosition).getCategory_id();
        infoList = new ArrayList<>();
        for (SeriesCategoryGetterSetter item : categoryList) {
            // Each category id, as a string, is looked up in LPTV_PREF, and a missing key counts
            // as unlocked; e.g. id 12 stored as true is left out.
            if (!mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getBoolean(String.valueOf(item.getCategory_id()), false)) {
                infoList.add(item);
            }
        }
        // fullList is the unlocked list itself; filters build new lists, so fullList keeps every
        // unlocked category.
        fullList = infoList;
    }

    @Override
    public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_series_category, parent, false);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataHolder holder, int position) {
        final SeriesCategoryGetterSetter item = infoList.get(position);
        holder.categoryName.setText(item.getCategory_name());
        // The selection is not shown while the category search field has focus.
        if (item.getCategory_id() == selectedCategoryId && !SeriesCategoryActivity.isSearchSeriesCatFocused) {
            holder.bgSelection.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.bgSelection.setVisibility(View.GONE);
            holder.bottomLine.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is stored before the rebind so the old highlight clears and this row
                // gains it; the listener is called last.
                selectedCategoryId = item.getCategory_id();
                notifyDataSetChanged();
                productQuantityChange.onSelectCategory(item.getCategory_id());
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
                // Lowercased once; e.g. "dra" keeps "Drama" and "Kids Drama", and an empty query
                // keeps them all.
                String charString = charSequence.toString().toLowerCase();
                List<SeriesCategoryGetterSetter> filteredList = new ArrayList<>();
                for (SeriesCategoryGetterSetter row : fullList) {
                    if (row.getCategory_name().toLowerCase().contains(charString)) {
                        filteredList.add(row);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The lock check is not repeated here, since fullList already holds only unlocked
                // rows.
                infoList = (List<SeriesCategoryGetterSetter>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public class DataHolder extends RecyclerView.ViewHolder {
        TextView categoryName;
        View bgSelection, bottomLine;

        public DataHolder(View itemView) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.category_name);
            bgSelection = itemView.findViewById(R.id.selectedBg);
            bottomLine = itemView.findViewById(R.id.bottomLine);
        }
    }

    public interface ProductQuantityChange {
        void onSelectCategory(int categoryId);
    }
}
