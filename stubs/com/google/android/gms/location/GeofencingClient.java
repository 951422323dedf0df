// Stand-in for com.google.android.gms.location.GeofencingClient and the location service behind it.
// It keeps the geofences added, per application, with the PendingIntent of each. Told a location
// (reportLocation, which stands in for the device's location fixes), it sends an enter transition
// to the PendingIntent of each geofence whose circle holds it; GeofencingEvent.fromIntent reads it.
// Adding geofences needs the fine location permission, as the real service does.
package com.google.android.gms.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class GeofencingClient {
    private static final Map<Context, Registry> REGISTRIES = Collections.synchronizedMap(new WeakHashMap<>());

    private final Context context;
    private final Registry registry;

    GeofencingClient(Context context) {
        this.context = context.getApplicationContext();
        synchronized (REGISTRIES) {
            Registry existing = REGISTRIES.get(this.context);
            if (existing == null) {
                existing = new Registry();
                REGISTRIES.put(this.context, existing);
            }
            this.registry = existing;
        }
    }

    public void addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Geofencing needs ACCESS_FINE_LOCATION");
        }
        List<CircularGeofence> added = new ArrayList<>();
        Location lastLocation;
        synchronized (registry) {
            for (Geofence geofence : request.geofences) {
                CircularGeofence circle = (CircularGeofence) geofence;
                registry.geofences.put(circle.requestId, circle);
                registry.pendingIntents.put(circle.requestId, pendingIntent);
                added.add(circle);
            }
            lastLocation = registry.lastLocation;
        }
        if ((request.initialTrigger & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0 && lastLocation != null) {
            sendTransitions(added, lastLocation);
        }
    }

    public void removeGeofences(List<String> requestIds) {
        synchronized (registry) {
            for (String id : requestIds) {
                registry.geofences.remove(id);
                registry.pendingIntents.remove(id);
            }
        }
    }

    /**
     * The device is at this location: each geofence that holds it and watches for entering is
     * triggered.
     */
    public void reportLocation(Location location) {
        List<CircularGeofence> all;
        synchronized (registry) {
            registry.lastLocation = location;
            long now = System.currentTimeMillis();
            Iterator<CircularGeofence> it = registry.geofences.values().iterator();
            while (it.hasNext()) {
                CircularGeofence geofence = it.next();
                if (geofence.expiresAt < now) {
                    it.remove();
                    registry.pendingIntents.remove(geofence.requestId);
                }
            }
            all = new ArrayList<>(registry.geofences.values());
        }
        sendTransitions(all, location);
    }

    private void sendTransitions(List<CircularGeofence> geofences, Location location) {
        Map<PendingIntent, ArrayList<String>> triggered = new LinkedHashMap<>();
        for (CircularGeofence geofence : geofences) {
            float[] distance = new float[1];
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), geofence.latitude, geofence.longitude, distance);
            PendingIntent pendingIntent;
            synchronized (registry) {
                pendingIntent = registry.pendingIntents.get(geofence.requestId);
            }
            if ((geofence.transitionTypes & Geofence.GEOFENCE_TRANSITION_ENTER) != 0 && distance[0] <= geofence.radius && pendingIntent != null) {
                ArrayList<String> ids = triggered.get(pendingIntent);
                if (ids == null) {
                    ids = new ArrayList<>();
                    triggered.put(pendingIntent, ids);
                }
                ids.add(geofence.requestId);
            }
        }
        for (Map.Entry<PendingIntent, ArrayList<String>> entry : triggered.entrySet()) {
            Intent transition = new Intent()
                    .putExtra(GeofencingEvent.EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_ENTER)
                    .putStringArrayListExtra(GeofencingEvent.EXTRA_REQUEST_IDS, entry.getValue());
            try {
                entry.getKey().send(context, 0, transition);
            } catch (PendingIntent.CanceledException e) {
                removeGeofences(entry.getValue());
            }
        }
    }

    private static final class Registry {
        final Map<String, CircularGeofence> geofences = new LinkedHashMap<>();
        final Map<String, PendingIntent> pendingIntents = new LinkedHashMap<>();
        Location lastLocation;
    }
}
