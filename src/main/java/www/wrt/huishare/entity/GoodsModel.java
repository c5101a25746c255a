/*
 * Holds one goods entry as six string fields: id, name, description, list picture, price and
 * comment count. It has getters, setters, a constructor that fills every field, and a no-argument
 * constructor. It is Serializable, so whole instances can go through Java serialization.
 */
package www.wrt.huishare.entity;

import java.io.Serializable;

public class GoodsModel implements Serializable {
    private String lgid;
    private String lgname;
    private String des;
    private String list_pic;
    /**
     * Price is a string, so any arithmetic or sorting by value needs the caller to parse it first.
     */
    private String price;
    private String commentSum;

    public String getLgid() {
        return lgid;
    }

    public void setLgid(String lgid) {
        this.lgid = lgid;
    }

    public String getLgname() {
        return lgname;
    }

    public void setLgname(String lgname) {
        this.lgname = lgname;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getList_pic() {
        return list_pic;
    }

    public void setList_pic(String list_pic) {
        this.list_pic = list_pic;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCommentSum() {
        return commentSum;
    }

    public void setCommentSum(String commentSum) {
        this.commentSum = commentSum;
    }

    @Override
    public String toString() {
        // Every field is printed, and a null field appears as the text null.
        return "GoodsModel [lgid=" + lgid + ", lgname=" + lgname + ", des="
                + des + ", list_pic=" + list_pic + ", price=" + price
                + ", commentSum=" + commentSum + "]";
    }

    /**
     * Arguments follow the field order, with the id first; all six are strings, so a swapped
     * argument still compiles.
     */
    public GoodsModel(String lgid, String lgname, String des, String list_pic,
                      String price, String commentSum) {
        super();
        this.lgid = lgid;
        this.lgname = lgname;
        this.des = des;
        this.list_pic = list_pic;
        this.price = price;
        this.commentSum = commentSum;
    }

    /**
     * Leaves every field null until the setters fill it.
     */
    public GoodsModel() {
        super();
    }

}
