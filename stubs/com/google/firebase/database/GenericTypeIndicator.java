package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database type token: subclassed as
 * new GenericTypeIndicator&lt;List&lt;String&gt;&gt;() {}, it keeps the type that
 * DataSnapshot.getValue reads its data into.
 */
public abstract class GenericTypeIndicator<T> {
}
