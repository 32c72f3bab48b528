package io.realm;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import io.realm.annotations.PrimaryKey;

/*
 * Stands in for io.realm.Realm (Realm Java, realm-android). Realm's storage engine is native Android code
 * (librealm-jni) and does not run on the JVM, so this keeps the objects in memory instead: one process-wide
 * store holding, per class, copies of the written objects keyed by the class's @PrimaryKey field (read by
 * reflection), in the order they were first written. Nothing is kept on disk. Only the calls that
 * manager.RealmManager makes.
 */
public class Realm {

    private static final Map<Class<?>, LinkedHashMap<Object, RealmObject>> STORE = new HashMap<>();
    // one writer at a time, as Realm's write transactions
    private static final ReentrantLock WRITE_LOCK = new ReentrantLock();

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public void beginTransaction() {
        WRITE_LOCK.lock();
    }

    public void commitTransaction() {
        WRITE_LOCK.unlock();
    }

    public void delete(Class<? extends RealmObject> clazz) {
        STORE.remove(clazz);
    }

    // stores a copy of each object, replacing the stored one with the same primary key
    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> stored = new ArrayList<>();
        for (E object : objects) {
            LinkedHashMap<Object, RealmObject> table = STORE.get(object.getClass());
            if (table == null) {
                table = new LinkedHashMap<>();
                STORE.put(object.getClass(), table);
            }
            E copy = copy(object);
            table.put(primaryKey(copy), copy);
            stored.add(copy);
        }
        return stored;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    @SuppressWarnings("unchecked")
    static <E extends RealmObject> List<E> findAll(Class<E> clazz) {
        List<E> result = new ArrayList<>();
        LinkedHashMap<Object, RealmObject> table = STORE.get(clazz);
        if (table != null) {
            for (RealmObject object : table.values()) {
                result.add((E) object);
            }
        }
        return result;
    }

    private static Object primaryKey(RealmObject object) {
        for (Field field : object.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                try {
                    field.setAccessible(true);
                    return field.get(object);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException(object.getClass().getSimpleName() + " has no @PrimaryKey field");
    }

    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E copy(E object) {
        try {
            E copy = (E) object.getClass().getDeclaredConstructor().newInstance();
            for (Field field : object.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                field.set(copy, field.get(object));
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
