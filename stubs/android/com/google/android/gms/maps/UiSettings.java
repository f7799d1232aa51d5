/* Stand-in for Google Maps' UiSettings: the gesture and control switches, kept as set. */
package com.google.android.gms.maps;

/**
 * Switches are only stored here; Google Maps applies each one to its gestures and controls.
 */
public final class UiSettings {
    boolean scrollGestures = true, tiltGestures = true, rotateGestures = true;
    boolean myLocationButton, compass, zoomControls;

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }
}
