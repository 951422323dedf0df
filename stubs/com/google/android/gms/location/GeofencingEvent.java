// Stand-in for com.google.android.gms.location.GeofencingEvent: reads the transition that the
// GeofencingClient stand-in put into the intent it sent.
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public final class GeofencingEvent {
    static final String EXTRA_TRANSITION = "gms.location.geofence.transition";
    static final String EXTRA_REQUEST_IDS = "gms.location.geofence.request_ids";
    static final String EXTRA_ERROR = "gms.location.geofence.error";

    private final int errorCode;
    private final List<Geofence> triggeringGeofences;

    private GeofencingEvent(int errorCode, List<Geofence> triggeringGeofences) {
        this.errorCode = errorCode;
        this.triggeringGeofences = triggeringGeofences;
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        List<Geofence> geofences = new ArrayList<>();
        ArrayList<String> ids = intent.getStringArrayListExtra(EXTRA_REQUEST_IDS);
        if (ids != null) {
            for (String id : ids) {
                geofences.add(new Geofence.Builder().setRequestId(id).build());
            }
        }
        return new GeofencingEvent(intent.getIntExtra(EXTRA_ERROR, -1), geofences);
    }

    public boolean hasError() {
        return errorCode != -1;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public List<Geofence> getTriggeringGeofences() {
        return triggeringGeofences;
    }
}
