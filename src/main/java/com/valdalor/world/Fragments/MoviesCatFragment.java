/*
 * Lists the movie categories from Constants.AllData with a lock flag for each. Each category id is
 * looked up as a boolean key in the "LPTV_PREF" preferences, defaulting to unlocked. The resulting
 * LockCat list goes to a LockCatAdapter in a vertical RecyclerView.
 */
package com.valdalor.world.Fragments;

import android.content.Context;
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
import com.valdalor.world.GetterSetter.MovieCategoryGetterSetter;
import com.valdalor.world.R;
import com.valdalor.world.utility.Constants;

import java.util.ArrayList;

public class MoviesCatFragment extends Fragment {

    private LockCatAdapter catAdapter;
    private RecyclerView catRecycler;

    private ArrayList<MovieCategoryGetterSetter> movieCategoryGetterSetters = new ArrayList<>();
    private ArrayList<LockCat> catList = new ArrayList<>();


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_movies_cat, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        catRecycler = view.findViewById(R.id.catRecycler);
        // Cleared first so a recreated view doesn't append categories to those left from an
        // earlier one.
        catList.clear();
        // The cast requires the stored list to be an ArrayList at runtime; any other List type
        // throws ClassCastException here.
        movieCategoryGetterSetters = (ArrayList<MovieCategoryGetterSetter>) Constants.AllData.getMovieCategoryGetterSetters();
        if (movieCategoryGetterSetters.size() > 0) {
            for (int i = 0; i < movieCategoryGetterSetters.size(); i++) {
                String id = String.valueOf(movieCategoryGetterSetters.get(i).getCategory_id());
                // Category ids are used directly as preference keys: category 12 counts as locked
                // when "12" is stored as true.
                boolean isLocked = requireActivity().getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getBoolean(id, false);
                catList.add(new LockCat(id, movieCategoryGetterSetters.get(i).getCategory_name(), isLocked));
            }
        }

        // With no categories, no adapter or layout manager is set and the list stays blank.
        if (!catList.isEmpty()) {
            catAdapter = new LockCatAdapter(requireContext(), catList);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
            catRecycler.setLayoutManager(linearLayoutManager);
            catRecycler.setAdapter(catAdapter);
        }

    }
}
