/*
 * Holds a user profile as public string fields that are read and written directly, with no
 * accessors. The constructor sets nothing, so every field starts null.
 */
package www.wrt.huishare.entity;

public class UserModel {

    public UserModel() {
        super();
    }

    public String area;
    public String city;
    public String email;
    public String face;
    public String is_lock;
    public String nickname;
    public String pay_password;
    public String property_id;
    public String province;
    public String reg_time;
    public String salt;
    public String true_name;
    public String user_id;
    public String user_name;
    public String user_rank;
    public String village;
    public String village_id;

}
