/*
 * Wraps a Google Play services location client and publishes coordinate updates through an RxJava
 * PublishSubject. The constructor builds the client and starts connecting at once. When the client
 * connects, onConnected reads the last known location and stores it. Coordinates are written
 * latitude first, then longitude, and only setLongitude emits, so each emission follows a complete
 * update. Subscribers receive only emissions made after they subscribe.
 */
package com.selbevia.origo.wrapper.api.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class OrigoLocationProvider implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = OrigoLocationProvider.class.getSimpleName();

    /**
     * PublishSubject replays nothing, so a fix set before someone subscribes never reaches that
     * subscriber.
     */
    private PublishSubject<OrigoLocationProvider> changeObservable = PublishSubject.create();

    /**
     * Both coordinates stay 0.0 until a location has been received.
     */
    private double latitude;
    private double longitude;
    GoogleApiClient googleApiClient;

    private Context context;
    private Location location;

    public OrigoLocationProvider(Context context) {
        this.context = context;
        initLocationProvider();
    }

    private void initLocationProvider() {
         googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        googleApiClient.connect();
    }

    /**
     * A null result leaves the stored coordinates unchanged. A SecurityException from missing
     * location permission propagates to the caller here, unlike in onConnected.
     */
    public void getLastKnownLocation() throws SecurityException {
            location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        if(location != null){
            setLatitude(location.getLatitude());
            setLongitude(location.getLongitude());
        }
    }
    public double getLatitude() {
        return latitude;
    }

    public Observable<OrigoLocationProvider> getLocationChanges() {
        return this.changeObservable;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
        // Emitting here rather than in setLatitude means observers run only after both coordinates
        // have been updated.
        this.changeObservable.onNext(this);
    }

    public double getLongitude() {
        return this.longitude;
    }

    public void onConnected( Bundle connectionHint) {
         try {
            location = LocationServices.FusedLocationApi.getLastLocation(
                    googleApiClient);
            if (location != null) {
                setLatitude(location.getLatitude());
                setLongitude(location.getLongitude());
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed( ConnectionResult connectionResult) {

    }
}
