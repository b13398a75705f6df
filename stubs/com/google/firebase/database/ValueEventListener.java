package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database value listener: told, on the main thread, the data
 * at a query when it is read and, for a live listener, after every write at, under or over it.
 */
public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
