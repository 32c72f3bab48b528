package io.realm;

// Stands in for io.realm.RealmObject (Realm Java, realm-android): the base class of the stored models.
// Realm's storage engine is native Android code (librealm-jni) and does not run on the JVM; see Realm.java.
public abstract class RealmObject {
}
