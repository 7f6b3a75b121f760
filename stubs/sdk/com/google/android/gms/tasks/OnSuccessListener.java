package com.google.android.gms.tasks;

/** Stand-in for Play services' OnSuccessListener (served by Google's repository only). */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
