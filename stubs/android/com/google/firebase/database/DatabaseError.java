/* Stand-in for Firebase Realtime Database: a read error (the in-process tree never raises one). */
package com.google.firebase.database;

/**
 * Firebase's DatabaseError has a code and message; this has none.
 */
public class DatabaseError {
}
