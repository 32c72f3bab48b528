package io.realm;

import java.util.List;

// Stands in for io.realm.RealmQuery (realm-android), over the in-memory store of the Realm stand-in
// (see Realm.java). Only findAll(), which answers every stored object of the class in the order written.
public class RealmQuery<E extends RealmObject> {

    private final Class<E> clazz;

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public List<E> findAll() {
        return Realm.findAll(clazz);
    }
}
