/*
 * Realm model of a liked post: seven strings set once by the constructor and read back through
 * getters, with no setters.
 */
package com.obbevan.Model.realmobject;

import io.realm.RealmObject;

/**
 * The stored copy of a liked post. Queries match on the field "id".
 */
public class PostRO extends RealmObject {

    /**
     * Ids are strings such as "101", the same ids the server and the tests use for posts.
     */
    private String id;
    private String title;
    private String type;
    private String content;
    private String description;
    private String pubdate;
    private String pubtime;

    public PostRO(String id, String title, String type, String content, String description, String pubdate, String pubtime) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.content = content;
        this.description = description;
        this.pubdate = pubdate;
        this.pubtime = pubtime;
    }

    /**
     * This is the value that like lookups and removals match with equalTo on "id".
     */
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    public String getPubdate() {
        return pubdate;
    }

    public String getPubtime() {
        return pubtime;
    }
}
