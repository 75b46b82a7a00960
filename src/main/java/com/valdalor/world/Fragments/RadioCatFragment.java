/*
 * Builds the radio category list for the parental-lock screen. It scans every live stream in
 * Constants.AllData for stream_type "radio" and collects each category id once. It then walks the
 * live categories in their stored order and turns each matching one into a LockCat, reading its
 * locked flag from LPTV_PREF. The adapter is attached only when at least one radio category is
 * found.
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
import com.valdalor.world.GetterSetter.LiveStreamGetterSetter;
import com.valdalor.world.GetterSetter.LockCat;
import com.valdalor.world.R;
import com.valdalor.world.utility.Constants;

import java.util.ArrayList;

/**
 * Lists the live categories that hold radio streams with each one's lock state; the lock flag is
 * the same LPTV_PREF entry, keyed by category id, as in the live tab.
 */
public class RadioCatFragment extends Fragment {

    private RecyclerView catRecycler;
    private LockCatAdapter catAdapter;
    private ArrayList<LockCat> catList = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_cat, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        catRecycler = view.findViewById(R.id.catRecycler);
        // catList outlives the view, so it is emptied before each rebuild; without this a
        // recreated view would show every category twice.
        catList.clear();

        // A live category is a radio category when one of its streams has stream_type "radio".
        ArrayList<Integer> radioCatIds = new ArrayList<>();
        for (LiveStreamGetterSetter stream : Constants.AllData.getLiveStreamGetterSetters()) {
            // Putting the constant first lets a null stream_type simply not match; contains keeps
            // ids unique, e.g. radio streams in categories 5, 5 and 7 give [5, 7].
            if ("radio".equals(stream.getStream_type()) && !radioCatIds.contains(stream.getCategory_id())) {
                radioCatIds.add(stream.getCategory_id());
            }
        }
        SharedPreferences sp = requireActivity().getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
        for (LiveCategoryGetterSetter category : Constants.AllData.getLiveCategoryGetterSetters()) {
            if (radioCatIds.contains(category.getCategory_id())) {
                // Category 12 is looked up under the key "12"; a category never saved reads as
                // unlocked.
                String catID = String.valueOf(category.getCategory_id());
                catList.add(new LockCat(catID, category.getCategory_name(), sp.getBoolean(catID, false)));
            }
        }

        // With no radio categories the RecyclerView gets no adapter and stays empty.
        if (!catList.isEmpty()) {
            catAdapter = new LockCatAdapter(requireContext(), catList);
            catRecycler.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
            catRecycler.setAdapter(catAdapter);
        }
    }
}
