/* Stand-in for kosalgeek's PhotoUtil (not served by any registry): the camera helper, unused past its creation. */
package com.kosalgeek.android.photoutil;

import android.content.Context;

public class CameraPhoto {
    public CameraPhoto(Context context) {
    }
}
