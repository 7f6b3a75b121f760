package com.google.android.gms.tasks;

/**
 * Stand-in for Play services' Task (served by Google's repository only), with only the members the ML Kit
 * stand-ins and the app call. Every Task here is already finished (Tasks.forResult / forException), so a listener
 * added to it runs at once.
 */
public abstract class Task<TResult> {
    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);
}
