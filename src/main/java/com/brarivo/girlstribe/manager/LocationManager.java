/*
 * A lazily built singleton that reads a position when first used and again on each refreshLocation
 * call. It never asks for updates, so the values are only as fresh as the providers' cached fixes.
 * The newest fix across the enabled providers becomes the coordinate strings and is then
 * reverse-geocoded into province and city. The fields are plain strings read without locking, and
 * clear empties them all.
 */
package com.brarivo.girlstribe.manager;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.blankj.utilcode.util.Utils;

import java.util.List;
import java.util.Locale;

/**
 * The device's last known position as the requests send it: province, city, x (longitude) and y
 * (latitude); empty strings while none is known.
 */
public class LocationManager {
    private String province = "";
    private String city = "";
    private String x = "";
    private String y = "";

    private LocationManager() {
        // The first ins() call runs a lookup at once, so that call can block on the geocoder.
        refreshLocation();
    }

    private static class InstanceHolder {
        private static LocationManager instance = new LocationManager();
    }

    public static LocationManager ins() {
        return LocationManager.InstanceHolder.instance;
    }

    public void refreshLocation() {
        Context context = Utils.getApp();
        android.location.LocationManager lm = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return;
        }
        Location best = null;
        try {
            // getProviders(true) lists only enabled providers; the fix with the largest getTime
            // wins, so a network fix from a minute ago beats a GPS fix from an hour ago.
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            // Without location permission the lookup stops and the earlier values stay.
            return;
        }
        if (best == null) {
            return;
        }
        // x and y are set before geocoding, so a failed or missing geocoder leaves new coordinates
        // next to the old province and city.
        x = String.valueOf(best.getLongitude());
        y = String.valueOf(best.getLatitude());
        if (!Geocoder.isPresent()) {
            return;
        }
        try {
            // Locale.CHINA asks for place names in Chinese; only the first match is read.
            List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                // A missing admin area or locality becomes an empty string, never null.
                province = address.getAdminArea() == null ? "" : address.getAdminArea();
                city = address.getLocality() == null ? "" : address.getLocality();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clear() {
        province = "";
        city = "";
        x = "";
        y = "";
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }
}
