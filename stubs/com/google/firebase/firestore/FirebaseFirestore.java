// Stand-in for the Firebase Firestore SDK, written for this project; it does no network work.
// Nothing is stored: writes are logged (android.util.Log, tag "Stub") and succeed at once.
package com.google.firebase.firestore;

public final class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        // Unchecked here; Firestore rejects null or even-segment paths.
        return new CollectionReference(collectionPath);
    }
}
