/*
 * Holds one hobby entry (title, type id and hid) as Serializable string fields with getters and
 * setters, a full constructor and an empty one. The overridden toString prints all three fields.
 */
package www.wrt.huishare.entity;

import java.io.Serializable;

public class HobbyModel implements Serializable {
    private String title;
    private String type_id;
    private String hid;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getHid() {
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    /**
     * Argument order is title, type id, then hid, so the id comes last, unlike the goods model.
     */
    public HobbyModel(String title, String type_id, String hid) {
        super();
        this.title = title;
        this.type_id = type_id;
        this.hid = hid;
    }

    /**
     * All three fields stay null until set.
     */
    public HobbyModel() {
        super();
    }

    @Override
    public String toString() {
        return "HobbyModel [title=" + title + ", type_id=" + type_id + ", hid="
                + hid + "]";
    }

}
