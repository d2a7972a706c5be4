package com.samsung.android.app.bikemode.BMActivities;

/**
 * Stores the map in the fragment first, because updateMap reads fragment.googleMap.
 */
class MapReadyCallback2 implements com.google.android.gms.maps.n {
    private final SmartReplyFragment fragment;

    MapReadyCallback2(final SmartReplyFragment smartReplyFragment) {
        this.fragment = smartReplyFragment;
    }

    @Override
    public void a(final com.google.android.gms.maps.c googleMap) {
        this.fragment.googleMap = googleMap;
        this.fragment.googleMap.d().d(false);
        this.fragment.googleMap.d().c(false);
        this.fragment.googleMap.d().a(false);
        this.fragment.googleMap.d().b(false);
        this.fragment.updateMap();
    }
}
