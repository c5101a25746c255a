/*
 * Holds the five text fields of one friend entry; each stays null until its setter stores a value,
 * and nothing is checked.
 */
package com.lansato.bledoor.json;

/**
 * One friend from the friend list answer.
 */
public class QueryBean {
    private String id;
    private String name;
    private String username;
    private String appId;
    private String noteName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getNoteName() {
        return noteName;
    }

    public void setNoteName(String noteName) {
        this.noteName = noteName;
    }
}
