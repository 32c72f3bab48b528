package io.realm.internal;

// Stands in for Realm's io.realm.internal.RealmObjectProxy (realm-android), the interface of the proxy
// classes Realm's annotation processor generates. Nothing implements it here: the models' constructors only
// test for it.
public interface RealmObjectProxy {

    void realm$injectObjectContext();
}
