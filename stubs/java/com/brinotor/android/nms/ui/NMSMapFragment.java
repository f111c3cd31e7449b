/*
 * Stand-in for the licensed Brinotor SDK (com.brinotor.android.nms), which no registry serves.
 * Fragment that holds the chart view: its view is a plain NMSMapView that draws nothing.
 */
package com.brinotor.android.nms.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brinotor.android.nms.NMSMapView;

public class NMSMapFragment extends Fragment {

    private NMSMapView mapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new NMSMapView(requireContext(), this);
        return mapView;
    }

    /** Null until the view is created. */
    public NMSMapView getMapView() {
        return mapView;
    }
}
