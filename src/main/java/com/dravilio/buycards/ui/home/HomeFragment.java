/*
 * Shows the cached sections in a two-column grid, read straight from SharedPreferences with no
 * network call. Tapping a section swaps the fragment container to that section's Buy_Cards screen
 * and pushes the change onto the back stack, so Back returns to this grid.
 */
package com.dravilio.buycards.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravilio.buycards.R;
import com.dravilio.buycards.data.api.ApiItem;
import com.dravilio.buycards.ui.Adapter;
import com.dravilio.buycards.ui.cards.Buy_Cards;

import java.util.ArrayList;
import java.util.List;

/**
 * The card sections cached by the launch gate under "main_cards_data", in a grid.
 */
public class HomeFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        String data = requireContext().getSharedPreferences("login_prefs", Context.MODE_PRIVATE)
                .getString("main_cards_data", "[]");
        // The "[]" default parses to an empty list. Gson yields null for an empty or "null" stored
        // string, hence the check below.
        List<ApiItem> sections = new Gson().fromJson(data, new TypeToken<List<ApiItem>>() {}.getType());
        if (sections == null) sections = new ArrayList<>();

        // The section id is passed as text, together with the section's image and its with value.
        recyclerView.setAdapter(new Adapter(sections, getContext(), 1, section ->
                getParentFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, Buy_Cards.newInstance(
                                String.valueOf(section.getSection_id()), section.getImage(), section.getWith()))
                        .addToBackStack(null)
                        .commit()));
        return view;
    }
}
