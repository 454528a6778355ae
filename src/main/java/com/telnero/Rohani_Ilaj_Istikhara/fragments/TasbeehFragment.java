/*
 * A tap counter: each tap on the layout adds one, shows the new value and saves it as a string
 * under "counter" in preferences, so the count survives reopening the screen. The refresh button
 * sets it back to 0 and removes the stored key.
 */
package com.telnero.Rohani_Ilaj_Istikhara.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telnero.Rohani_Ilaj_Istikhara.R;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.Preferences;

public class TasbeehFragment extends Fragment {
	private TextView counter;
	private int count = 0;
	private ImageView btnRefresh;
	private RelativeLayout clickLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tasbeeh, container,
				false);

		counter = rootView.findViewById(R.id.tvCounter);
		clickLayout = rootView
				.findViewById(R.id.clickCounter);
		btnRefresh = rootView.findViewById(R.id.btn_refresh);

		// Stored as a string; a missing key gives "0", so the first open shows 0.
		count = Integer.parseInt(Preferences.getPreference(getActivity(),
				"counter", "0"));
		counter.setText(String.valueOf(count));

		btnRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				counter.setText(String.valueOf(0));
				count = 0;
				// Removing the key makes the next load fall back to "0".
				Preferences.removePreference(getActivity(),
						"counter");
			}
		});

		clickLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saved on every tap, so the stored value never lags behind the screen.
				count++;
				counter.setText(String.valueOf(count));
				Preferences.setPreference(getActivity(),
						"counter", String.valueOf(count));
			}
		});

		return rootView;
	}
}
