/*
 * Shows live TV categories as rows with one highlighted entry and a text filter. Two lists are
 * kept: fullList holds every category and infoList holds the rows currently shown, and both start
 * as the same list. prevPosition is the index of the highlighted row within infoList, or -1 for
 * none. Binding draws the highlight from it. A tap on an unhighlighted row moves the highlight
 * there and reports the category through OnCategoryClick, and filtering carries the highlight over
 * to the new list.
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

import com.valdalor.world.GetterSetter.LiveCategoryGetterSetter;
import com.valdalor.world.R;

import java.util.ArrayList;

public class EPGCategoryAdapter extends RecyclerView.Adapter<EPGCategoryAdapter.DataHolder> implements Filterable {

    private Context mContext;
    /**
     * The rows being shown; getFilter's results replace this list, so positions and counts refer
     * to the filtered list.
     */
    public ArrayList<LiveCategoryGetterSetter> infoList;
    OnCategoryClick onCategoryClick;
    /**
     * Index in infoList of the highlighted row, or -1 when none; it starts as playPos, and a value
     * outside the list highlights no row.
     */
    int prevPosition;
    /**
     * Every category, which each filter run searches; it is not reassigned after construction.
     */
    private ArrayList<LiveCategoryGetterSetter> fullList;

    public EPGCategoryAdapter(Context mContext, ArrayList<LiveCategoryGetterSetter> infoList, OnCategoryClick onCategoryClick, int playPos) {
        this.mContext = mContext;
        this.infoList = infoList;
        this.fullList = infoList;
        this.onCategoryClick = onCategoryClick;
        this.prevPosition = playPos;
    }

    @Override
    public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_epgcat, parent, false);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(DataHolder dataHolder, int pos) {
        final int position = pos;
        final LiveCategoryGetterSetter category = infoList.get(position);
        // Both branches set the visibility and the background, so a recycled row never keeps
        // another row's highlight.
        if (prevPosition == position) {
            dataHolder.bottomLine.setVisibility(View.VISIBLE);
            dataHolder.categoryName.setBackgroundResource(R.color.bg_list_clr);
        } else {
            dataHolder.bottomLine.setVisibility(View.GONE);
            dataHolder.categoryName.setBackgroundResource(R.color.transparent);
        }
        dataHolder.categoryName.setText(category.getCategory_name());

        dataHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the highlighted row do nothing. Any other row becomes highlighted, all
                // rows are rebound to move the highlight, and the callback gets the position
                // within the shown list with the category id and name.
                if (dataHolder.bottomLine.getVisibility() != View.VISIBLE) {
                    if (prevPosition == position) {
                        prevPosition = -1;
                        notifyDataSetChanged();
                    } else {
                        prevPosition = position;
                        notifyDataSetChanged();
                        onCategoryClick.onCategoryClick(position, category.getCategory_id(), category.getCategory_name());
                    }
                }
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

                String charString = charSequence.toString();

                // An empty query restores the full list. Otherwise rows whose category name
                // contains the query, ignoring case, are kept in their original order. The result
                // is built here, on the filter's worker thread, and shown by publishResults.
                ArrayList<LiveCategoryGetterSetter> shownList;
                if (charString.isEmpty()) {
                    shownList = fullList;
                } else {
                    ArrayList<LiveCategoryGetterSetter> filteredList = new ArrayList<>();
                    for (LiveCategoryGetterSetter row : fullList) {
                        // Matching is a substring test, so the query "sp" keeps both "Sports" and
                        // "ESPN".
                        if (row.getCategory_name().toLowerCase().contains(charString.toLowerCase()) || row.getCategory_name().contains(charSequence)) {
                            filteredList.add(row);
                        }
                    }
                    shownList = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = shownList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread and replaces the shown list with the filter result before
                // all rows are rebound. The highlight follows its category into the new list, or
                // is cleared (-1) when the filter leaves it out.
                LiveCategoryGetterSetter highlighted = prevPosition >= 0 && prevPosition < infoList.size() ? infoList.get(prevPosition) : null;
                // The cast holds because performFiltering puts an ArrayList into values in both
                // branches.
                infoList = (ArrayList<LiveCategoryGetterSetter>) filterResults.values;
                prevPosition = infoList.indexOf(highlighted);
                notifyDataSetChanged(); // data set changed
            }
        };
    }


    /**
     * position is within the shown, possibly filtered, list, and cat is the category id.
     */
    public interface OnCategoryClick {
        void onCategoryClick(int position, int cat, String CatName);
    }

    /**
     * Holds the name text and the underline view that marks the highlighted row.
     */
    public class DataHolder extends RecyclerView.ViewHolder {

        TextView categoryName;
        View bottomLine;

        public DataHolder(final View itemView) {
            super(itemView);

            categoryName = itemView.findViewById(R.id.category_name);
            bottomLine = itemView.findViewById(R.id.bottomLine);

        }

    }
}
