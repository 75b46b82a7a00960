package com.valdalor.world.Fragments;

import androidx.fragment.app.Fragment;

public class RadioCatFragment extends Fragment {
    // Shell: the API its callers use; behaviour comes with issue 10.
}
