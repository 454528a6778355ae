package com.telnero.Rohani_Ilaj_Istikhara.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnero.Rohani_Ilaj_Istikhara.R;
import com.telnero.Rohani_Ilaj_Istikhara.adapters.UpdateAdapter;
import com.telnero.Rohani_Ilaj_Istikhara.database.ClientDBManager;
import com.telnero.Rohani_Ilaj_Istikhara.interfaces.onClickListner;

/**
 * Lists the update posts stored from notifications: those of the last seven days and every
 * favorited one, newest first.
 */
public class UpdatesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_updates, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.rcy_updates);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        // The adapter handles its own taps (open, share, favorite), so the listener has nothing to do.
        UpdateAdapter adapter = new UpdateAdapter(getActivity(), ClientDBManager.getInstance(getActivity()).getPostImages(), new onClickListner() {
            @Override
            public void onItemClick(int position) {

            }
        });
        recyclerView.setAdapter(adapter);
        return view;
    }
}
