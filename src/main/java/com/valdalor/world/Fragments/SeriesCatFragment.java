/*
 * Builds a vertical list of series categories and shows it in a RecyclerView through
 * LockCatAdapter. onCreateView inflates the layout. onViewCreated then reads the category list
 * held in Constants.AllData and turns each category into a LockCat. Each LockCat carries the
 * category id as a string, the category name, and a hidden flag read from the "LPTV_PREF" shared
 * preferences. The adapter and layout manager are attached only when at least one entry was built.
 */
package com.valdalor.world.Fragments;

import static android.content.Context.MODE_PRIVATE;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdalor.world.Adapter.LockCatAdapter;
import com.valdalor.world.GetterSetter.LockCat;
import com.valdalor.world.GetterSetter.SeriesCategoryGetterSetter;
import com.valdalor.world.R;
import com.valdalor.world.utility.Constants;

import java.util.ArrayList;

public class SeriesCatFragment extends Fragment {

    private RecyclerView catRecycler;
    private LockCatAdapter catAdapter;
    /**
     * Replaced on every onViewCreated call by the list taken from Constants.AllData, so the
     * initial empty list is only a placeholder.
     */
    private ArrayList<SeriesCategoryGetterSetter> seriesCategoryGetterSetters = new ArrayList<>();
    private ArrayList<LockCat> catList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_series_cat, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        catRecycler = view.findViewById(R.id.catRecycler);
        // The list is a field that outlives the view, so without this clear a recreated view would
        // append every category a second time.
        catList.clear();

        // The cast relies on the stored list being an ArrayList, which matches AllData's default
        // field value.
        seriesCategoryGetterSetters = (ArrayList<SeriesCategoryGetterSetter>) Constants.AllData.getSeriesCategoryGetterSetters();
        if (seriesCategoryGetterSetters.size() > 0) {

            for (int i = 0; i < seriesCategoryGetterSetters.size(); i++) {
                String catId = String.valueOf(seriesCategoryGetterSetters.get(i).getCategory_id());
                // A category never toggled has no stored key, so it defaults to false; for example
                // category_id 12 is looked up under the key "12".
                SharedPreferences prefs = requireActivity().getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
                boolean hidden = prefs.getBoolean(catId, false);

                catList.add(new LockCat(catId, seriesCategoryGetterSetters.get(i).getCategory_name(), hidden));

            }

        }

        // With no categories, no adapter or layout manager is set and the RecyclerView stays
        // empty.
        if (!catList.isEmpty()) {
            catAdapter = new LockCatAdapter(requireContext(), catList);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
            catRecycler.setLayoutManager(linearLayoutManager);
            catRecycler.setAdapter(catAdapter);

        }

    }

}
