package com.google.android.gms.tasks;

/** Stand-in for Play services' OnFailureListener (served by Google's repository only). */
public interface OnFailureListener {
    void onFailure(Exception e);
}
