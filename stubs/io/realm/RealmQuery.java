/*
 * Stand-in for Realm's RealmQuery (io.realm), part of the in-memory store of Realm.java: it filters
 * the stored objects of one class by the value of a field.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final Class<E> mClass;
    private List<E> mObjects;

    RealmQuery(Class<E> clazz, List<E> objects) {
        mClass = clazz;
        mObjects = objects;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        List<E> matches = new ArrayList<>();
        try {
            Field field = mClass.getDeclaredField(fieldName);
            field.setAccessible(true);
            for (E object : mObjects) {
                Object fieldValue = field.get(object);
                if (value == null ? fieldValue == null : value.equals(fieldValue)) {
                    matches.add(object);
                }
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalArgumentException("No field " + fieldName + " in " + mClass.getSimpleName(), e);
        }
        mObjects = matches;
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(mObjects);
    }
}
