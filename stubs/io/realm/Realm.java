/*
 * Stand-in for Realm (io.realm): Realm's native library cannot load on the JVM, so this is a small
 * working in-memory store with the members the app calls. Every instance is the one shared store,
 * and its change listeners hear of each commit.
 */
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Realm {

    private static Realm mStore = new Realm();

    private final List<RealmObject> mObjects = new ArrayList<>();
    private final List<RealmChangeListener> mListeners = new ArrayList<>();

    private Realm() {
    }

    public static Realm getInstance(Context context) {
        return mStore;
    }

    public static Realm getDefaultInstance() {
        return mStore;
    }

    /**
     * Changes apply at once; commitTransaction tells the listeners.
     */
    public void beginTransaction() {
    }

    public void commitTransaction() {
        for (RealmChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onChange();
        }
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        object.mRealm = this;
        mObjects.add(object);
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        List<E> objects = new ArrayList<>();
        for (RealmObject object : mObjects) {
            if (clazz.isInstance(object)) {
                objects.add(clazz.cast(object));
            }
        }
        return new RealmQuery<>(clazz, objects);
    }

    void remove(RealmObject object) {
        mObjects.remove(object);
    }

    public void addChangeListener(RealmChangeListener listener) {
        mListeners.add(listener);
    }

    public void removeChangeListener(RealmChangeListener listener) {
        mListeners.remove(listener);
    }

    /**
     * The one shared store stays open for every other holder.
     */
    public void close() {
    }
}
