// Stand-in for a Firebase Realtime Database error. The in-memory database of the stand-in reads
// every path, so it cancels no listener and makes no error.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
