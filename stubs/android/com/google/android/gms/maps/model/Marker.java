/* Stand-in for Google Maps' Marker: kept by its map until removed or cleared. */
package com.google.android.gms.maps.model;

public final class Marker {

    /** What a marker asks of the map that holds it. */
    public interface Host {
        void remove(Marker marker);

        void showInfoWindow(Marker marker);

        void changed();
    }

    private final Host host;
    private LatLng position;
    private final String title;
    BitmapDescriptor icon;
    final boolean draggable;
    private boolean infoWindowShown;

    public Marker(Host host, MarkerOptions options) {
        this.host = host;
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
        this.draggable = options.draggable;
    }

    public LatLng getPosition() {
        return position;
    }

    /** The map's part of a drag: the marker follows the finger. */
    public void setPosition(LatLng position) {
        this.position = position;
        host.changed();
    }

    public String getTitle() {
        return title;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        host.changed();
    }

    public float getHue() {
        return icon.hue;
    }

    public int getIconResource() {
        return icon.resourceId;
    }

    public void remove() {
        host.remove(this);
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        host.showInfoWindow(this);
    }

    /**
     * Only clears the flag; the map keeps showing its window, whereas Google Maps closes it.
     */
    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
