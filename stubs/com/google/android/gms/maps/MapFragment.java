/*
 * Stand-in for Google Maps' MapFragment (map renderer: plain stand-in): a plain grey panel whose
 * GoogleMap keeps what it is given.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View panel = new View(inflater.getContext());
		panel.setBackgroundColor(Color.rgb(200, 220, 200));
		return panel;
	}

	/**
	 * Never null here, unlike the real fragment's map.
	 */
	public GoogleMap getMap() {
		return map;
	}
}
