// Stand-in for Play-services PlacePicker (com.google.android.gms.location.places.ui, not served by any registry here; Google Play services is a host program): builds the PICK_PLACE Intent and reads the picked place from the Intent the picker returns (extras "latitude", "longitude", "address", "name"), which a caller or test supplies.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class PlacePicker {

    public static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";

    public static Place getPlace(Context context, Intent data) {
        LatLng latLng = new LatLng(data.getDoubleExtra("latitude", 0d), data.getDoubleExtra("longitude", 0d));
        return new Place(data.getStringExtra("name"), data.getStringExtra("address"), latLng);
    }

    public static class IntentBuilder {

        public Intent build(Activity activity) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(ACTION_PICK_PLACE);
        }
    }
}
