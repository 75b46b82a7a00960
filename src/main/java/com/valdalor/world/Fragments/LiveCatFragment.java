/*
 * Lists every live category with a lock flag read from the "LPTV_PREF" preferences, keyed by the
 * category id as a string. Categories come from Constants.AllData and become LockCat entries for a
 * LockCatAdapter in a vertical list. If there are no categories, no adapter or layout manager is
 * attached.
 */
package com.valdalor.world.Fragments;

import android.content.Context;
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
import com.valdalor.world.GetterSetter.LiveCategoryGetterSetter;
import com.valdalor.world.GetterSetter.LockCat;
import com.valdalor.world.R;
import com.valdalor.world.utility.Constants;

import java.util.ArrayList;

public class LiveCatFragment extends Fragment {

    private RecyclerView catRecycler;
    private LockCatAdapter catAdapter;
    private ArrayList<LiveCategoryGetterSetter> liveCategoryGetterSetters = new ArrayList<>();
    /**
     * Rebuilt on each onViewCreated; it lives on the fragment, so it outlasts the view.
     */
    private ArrayList<LockCat> catList = new ArrayList<>();
    public LiveCatFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_live_cat, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        catRecycler = view.findViewById(R.id.catRecycler);
        // Clearing first stops a recreated view from adding every category a second time.
        catList.clear();
        liveCategoryGetterSetters = (ArrayList<LiveCategoryGetterSetter>) Constants.AllData.getLiveCategoryGetterSetters();

        if (liveCategoryGetterSetters.size() > 0){
            for (int i = 0;i<liveCategoryGetterSetters.size();i++){
                String catID = String.valueOf(liveCategoryGetterSetters.get(i).getCategory_id());
                SharedPreferences sp = requireActivity().getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
                // A category with no stored entry counts as unlocked, since the default is false.
                boolean check = sp.getBoolean(catID,false);
                catList.add(new LockCat(catID,liveCategoryGetterSetters.get(i).getCategory_name(),check));
            }
        }

        // An empty list leaves the RecyclerView without an adapter, so nothing is drawn.
        if(!catList.isEmpty()){
            catAdapter = new LockCatAdapter(requireContext(), catList);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
            catRecycler.setLayoutManager(linearLayoutManager);
            catRecycler.setAdapter(catAdapter);
        }
    }
}
