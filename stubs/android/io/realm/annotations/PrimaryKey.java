package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// Stands in for Realm's io.realm.annotations.PrimaryKey (realm-android); kept at run time because the
// in-memory Realm stand-in (io.realm.Realm) finds each class's key field by reflection.
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
