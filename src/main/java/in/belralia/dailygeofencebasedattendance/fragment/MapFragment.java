package in.belralia.dailygeofencebasedattendance.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import in.belralia.dailygeofencebasedattendance.R;

/**
 * Lets the admin pick a branch's location: the point tapped on the map goes to the branch form
 * (AddBranchFragment.setLocationFromMap), which is shown again.
 */
public class MapFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_map, container, false);
        // Consume touches so they do not reach the form underneath.
        rootView.setOnTouchListener((v, event) -> true);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.toolbar_title_pick_location);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SupportMapFragment map = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        map.getMapAsync(googleMap -> googleMap.setOnMapClickListener(this::onLocationPicked));
    }

    private void onLocationPicked(LatLng latLng) {
        Fragment form = getParentFragmentManager().findFragmentByTag(AddBranchFragment.class.getSimpleName());
        if (form instanceof AddBranchFragment) {
            ((AddBranchFragment) form).setLocationFromMap(latLng);
        }
        getParentFragmentManager().popBackStack();
    }
}
