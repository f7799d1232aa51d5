/* Stand-in for Firebase Authentication's user: an email and no profile. */
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {
    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        // Fixed null; Firebase gives the profile name.
        return null;
    }

    public Uri getPhotoUrl() {
        return null;
    }
}
