/*
 * Stand-in for Realm's RealmResults (io.realm), part of the in-memory store of Realm.java: the
 * objects a query found, as they were when it ran.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    RealmResults(Collection<E> objects) {
        super(objects);
    }
}
