/*
 * Plain holder for one entry of a stranger-query reply, filled by QueryStrangerResponseJson.parse.
 * id and result arrive in the JSON as strings and are converted to int before they reach the
 * setters. insertTime stays the raw string from the reply and is not parsed into a time.
 */
package com.lansato.bledoor.json;

public class QueryStrangerBean {

    private int id;
    private String strangerAppId;
    private String strangerUsername;
    private String strangerName;
    private String insertTime;
    /**
     * Stored as an int parsed from the reply's string; this class does not check which values are
     * possible.
     */
    private int result;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStrangerAppId() {
        return strangerAppId;
    }

    public void setStrangerAppId(String strangerAppId) {
        this.strangerAppId = strangerAppId;
    }

    public String getStrangerUsername() {
        return strangerUsername;
    }

    public void setStrangerUsername(String strangerUsername) {
        this.strangerUsername = strangerUsername;
    }

    public String getStrangerName() {
        return strangerName;
    }

    public void setStrangerName(String strangerName) {
        this.strangerName = strangerName;
    }

    public String getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(String insertTime) {
        this.insertTime = insertTime;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
