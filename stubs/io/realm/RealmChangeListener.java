/*
 * Stand-in for Realm's RealmChangeListener (io.realm): told after each commit of the store in
 * Realm.java.
 */
package io.realm;

public interface RealmChangeListener {
    void onChange();
}
