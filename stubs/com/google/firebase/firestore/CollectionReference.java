// Stand-in for the Firebase Firestore SDK, written for this project; it does no network work.
package com.google.firebase.firestore;

public final class CollectionReference {

    private final String path;

    CollectionReference(String path) {
        this.path = path;
    }

    public DocumentReference document(String documentPath) {
        // Unchecked here, unlike Firestore's path validation.
        return new DocumentReference(path + "/" + documentPath);
    }
}
