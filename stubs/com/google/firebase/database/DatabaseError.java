package com.google.firebase.database;

/**
 * Stand-in for a Firebase Realtime Database error. The in-memory database refuses nothing, so
 * completion listeners get null and no listener is cancelled.
 */
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
