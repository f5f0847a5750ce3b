/*
 * Stand-in for Realm's RealmObject (io.realm), part of the in-memory store of Realm.java.
 */
package io.realm;

public abstract class RealmObject {

    Realm mRealm;

    public void removeFromRealm() {
        if (mRealm != null) {
            mRealm.remove(this);
            mRealm = null;
        }
    }
}
