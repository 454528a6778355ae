package com.telnero.Rohani_Ilaj_Istikhara.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnero.Rohani_Ilaj_Istikhara.R;
import com.telnero.Rohani_Ilaj_Istikhara.adapters.GalleryCategoryAdapter;
import com.telnero.Rohani_Ilaj_Istikhara.adapters.WazaifAdapter;
import com.telnero.Rohani_Ilaj_Istikhara.database.ServerDBManager;
import com.telnero.Rohani_Ilaj_Istikhara.interfaces.onClickListner;
import com.telnero.Rohani_Ilaj_Istikhara.models.AppCategory;

import java.util.List;

/**
 * Image gallery: a horizontal strip of the stored gallery categories above the images of the
 * active one. The first category is active at start; a tap on another makes it the active one.
 */
public class WazaifFragment extends Fragment {

    private RecyclerView recyclerWazaif;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wazaif, container, false);

        RecyclerView recyclerCategory = view.findViewById(R.id.rcy_gallery_category);
        recyclerCategory.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        recyclerWazaif = view.findViewById(R.id.rcy_wazaif);
        recyclerWazaif.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        final List<AppCategory> categories = ServerDBManager.getInstance(getActivity()).getCategoryGallery();

        // The adapter has already flagged the tapped category active and rebinds the strip itself.
        GalleryCategoryAdapter categoryAdapter = new GalleryCategoryAdapter(getActivity(), categories, new onClickListner() {
            @Override
            public void onItemClick(int position) {
                showImages(categories.get(position).getId());
            }
        });
        recyclerCategory.setAdapter(categoryAdapter);

        if (categories.size() != 0) {
            categories.get(0).setActive(true);
            showImages(categories.get(0).getId());
        }
        return view;
    }

    private void showImages(int categoryId) {
        // WazaifAdapter calls its listener on every download tap, so it gets one, though the
        // adapter does the download itself.
        WazaifAdapter adapter = new WazaifAdapter(getActivity(), ServerDBManager.getInstance(getActivity()).getImageGallery(categoryId), new onClickListner() {
            @Override
            public void onItemClick(int position) {

            }
        });
        recyclerWazaif.setAdapter(adapter);
    }
}
