/*
 * Parses the login reply into a serializable holder. It holds the top-level status and result,
 * device and update settings from the nested dev-info object, a list of named SIP server groups,
 * and a list of bound communities that each carry their own named server groups. Server groups
 * come from objects whose keys are group names and whose values are arrays of host:port strings,
 * parsed into Address entries the same way in both places. The inner classes are non-static, so
 * parse creates them through the outer instance and each one keeps a reference to it.
 */
package com.lansato.sip.json;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginOkReponseJson implements Serializable {

    /**
     * 返回状态：1:验证成功。0:密码错误”
     */
    private int status;

    /**
     * 成功或错误的HmsLanguage码
     */
    private String result;

    /**
     * 更新标志：0:无需更新。1:需更新
     */
    private int update;

    /**
     * 更新地址:返回格式：IP:port 例：update.example:9010
     */
    private String updateAddress;

    /**
     * 更新MD5
     */
    private String md5;

    /**
     * 设备ID
     */
    private String ca;

    /**
     * 获取设备配置文件配置格式：IP:port/方法名
     */
    private String caAddress;

    /**
     * 设备配置文件配置的MD5。防止设备配置文件被修改
     */
    private String md5Ca;

    /**
     * 当前时间，精确到秒。格式：yyyyMMddHHmmss
     */
    private String currentTime;

    /**
     * 设备对应的虚拟手机号码
     */
    private String devNum;

    /**
     * 设备对应的SIP服务器用户名
     */
    private String callNum;

    /**
     * SIP服务器认证密码
     */
    private String appID;

    /**
     * SIP服务器地址。若想使用域名，则地址配置格式IP:port （如：192.168.1.1 :5080），若使用IP，则地址配置格式IP:port
     */
    private ArrayList<ServerAddress> serverAddressList = new ArrayList<>();
    /**
     * 绑定服务器地址
     */
    private ArrayList<BindServerAddress> bindServerAddressList = new ArrayList<>();

    /**
     * 解析验证请求返回的Json
     */
    public static LoginOkReponseJson parse(JSONObject jsonObject) {

        // Null input gives null. If dev-info, status, result, any of the dev-info string or int
        // fields, or serverAddress is missing, the outer catch returns null.
        if (jsonObject == null) {
            return null;
        }
        LoginOkReponseJson loginOkReponseJson = new LoginOkReponseJson();

        try {

            JSONObject devJsonObject = jsonObject.getJSONObject("dev-info");

            loginOkReponseJson.setStatus(jsonObject.getInt("status"));

            loginOkReponseJson.setResult(jsonObject.getString("result"));

            // update, updateAddress, md5 and the fields after them come from dev-info, not from
            // the top level where status and result sit.
            loginOkReponseJson.setUpdate(devJsonObject.getInt("update"));

            loginOkReponseJson.setUpdateAddress(devJsonObject.getString("updateAddress"));

            loginOkReponseJson.setMd5(devJsonObject.getString("md5"));

            loginOkReponseJson.setCa(devJsonObject.getString("ca"));

            loginOkReponseJson.setCaAddress(devJsonObject.getString("caAddress"));

            loginOkReponseJson.setMd5Ca(devJsonObject.getString("md5Ca"));

            loginOkReponseJson.setCurrentTime(devJsonObject.getString("currentTime"));

            loginOkReponseJson.setDevNum(devJsonObject.getString("devNum"));
            loginOkReponseJson.setCallNum(devJsonObject.getString("callNum"));
            loginOkReponseJson.setAppID(devJsonObject.getString("appID"));

            // Each key of serverAddress becomes one ServerAddress named after that key. An empty
            // object has no names, which names() reports as null, so the loop guards for it.
            JSONObject serverAddressJsonObject = devJsonObject.getJSONObject("serverAddress");

            JSONArray nameArray = serverAddressJsonObject.names();

            for (int i = 0; nameArray != null && i < nameArray.length(); i++) {
                // The outer instance is needed here because ServerAddress is an inner class. A new
                // group is built for each key and added only after all its addresses parse.
                ServerAddress serverAddress = loginOkReponseJson.new ServerAddress();

                String name = nameArray.getString(i);
                serverAddress.setName(name);

                // A key whose value is not an array throws JSONException, and parse then returns
                // null.
                JSONArray addressArray = serverAddressJsonObject.getJSONArray(name);
                for (int j = 0; j < addressArray.length(); j++) {
                    String address = addressArray.getString(j);

                    // Each entry is split on ':', taking part 0 as host and part 1 as port, so
                    // "host:5060" gives port 5060. An entry with no colon, or with a non-numeric
                    // port, throws an unchecked exception that the JSONException handler does not
                    // catch, so it reaches the caller.
                    String[] addressStrings = address.split(":");
                    Address addressObject = loginOkReponseJson.new Address();
                    addressObject.setDomin(addressStrings[0]);
                    addressObject.setPort(Integer.parseInt(addressStrings[1]));

                    serverAddress.getAddressList().add(addressObject);
                }
                loginOkReponseJson.getServerAddressList().add(serverAddress);

            } // for i end

            // Bound communities are optional. Any exception here, including a missing
            // bindServerAddress array or a bad host:port entry, is caught. Entries already added
            // stay, the failing entry and all after it are dropped, and parse still returns the
            // object.
            try {
                JSONArray bindServerAddressArray = devJsonObject.getJSONArray("bindServerAddress");

                for (int i = 0; i < bindServerAddressArray.length(); i++) {
                    BindServerAddress bindServerAddress = loginOkReponseJson.new BindServerAddress();

                    JSONObject bindServerAddressObject = bindServerAddressArray.getJSONObject(i);

                    String id = bindServerAddressObject.getString("communityId");
                    String name2 = bindServerAddressObject.getString("communityName");

                    // callRule and status are optional. When status is absent the field stays 0,
                    // which matches neither STATUS_NORMAL nor STATUS_REJECT.
                    if (bindServerAddressObject.has("callRule")) {
                        String callRule = bindServerAddressObject.getString("callRule");
                        bindServerAddress.setCallRule(callRule);
                        bindServerAddressObject.remove("callRule");
                    }
                    if (bindServerAddressObject.has("status")) {
                        int status2 = bindServerAddressObject.getInt("status");
                        bindServerAddress.setStatus(status2);
                        bindServerAddressObject.remove("status");
                    }

                    bindServerAddress.setId(id);
                    bindServerAddress.setName(name2);

                    // Removing the four known keys, which also changes the caller's JSONObject,
                    // leaves only server-group names in names(). Without this, getJSONArray would
                    // be called on communityId and throw, dropping this community and every later
                    // one.
                    bindServerAddressObject.remove("communityId");
                    bindServerAddressObject.remove("communityName");


                    JSONArray nameArray2 = bindServerAddressObject.names();
                    // A community with no keys left has names() null and is still added, with an
                    // empty group list.
                    if (nameArray2 != null) {
                        for (int j = 0; j < nameArray2.length(); j++) {
                            ServerAddress serverAddress2 = loginOkReponseJson.new ServerAddress();

                            String name3 = nameArray2.getString(j);

                            serverAddress2.setName(name3);
                            JSONArray addressArray2 = bindServerAddressObject.getJSONArray(name3);
                            for (int k = 0; k < addressArray2.length(); k++) {
                                String address = addressArray2.getString(k);

                                String[] addressStrings = address.split(":");
                                Address addressObject = loginOkReponseJson.new Address();
                                addressObject.setDomin(addressStrings[0]);
                                addressObject.setPort(Integer.parseInt(addressStrings[1]));

                                serverAddress2.getAddressList().add(addressObject);
                            }

                            bindServerAddress.getServerAddressList().add(serverAddress2);
                        }
                    }

                    // A community is added only after all its groups parse, so a failure never
                    // leaves a half-filled entry in the list.
                    loginOkReponseJson.getBindServerAddressList().add(bindServerAddress);
                } // end for()

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();

            return null;
        }

        return loginOkReponseJson;

    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getUpdate() {
        return update;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    public String getUpdateAddress() {
        return updateAddress;
    }

    public void setUpdateAddress(String updateAddress) {
        this.updateAddress = updateAddress;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getCa() {
        return ca;
    }

    public void setCa(String ca) {
        this.ca = ca;
    }

    public String getCaAddress() {
        return caAddress;
    }

    public void setCaAddress(String caAddress) {
        this.caAddress = caAddress;
    }

    public String getMd5Ca() {
        return md5Ca;
    }

    public void setMd5Ca(String md5Ca) {
        this.md5Ca = md5Ca;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getDevNum() {
        return devNum;
    }

    public void setDevNum(String devNum) {
        this.devNum = devNum;
    }

    public String getCallNum() {
        return callNum;
    }

    public void setCallNum(String callNum) {
        this.callNum = callNum;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public ArrayList<ServerAddress> getServerAddressList() {
        return serverAddressList;
    }

    public void setServerAddressList(ArrayList<ServerAddress> serverAddressList) {
        this.serverAddressList = serverAddressList;
    }

    public ArrayList<BindServerAddress> getBindServerAddressList() {
        return bindServerAddressList;
    }

    public void setBindServerAddressList(ArrayList<BindServerAddress> bindServerAddressList) {
        this.bindServerAddressList = bindServerAddressList;
    }

    /**
     * One bound community: the id and name from communityId and communityName, an optional call
     * rule and status, and its own server groups.
     */
    public class BindServerAddress implements Serializable {

        private String id;

        private String name;

        private String callRule;

        private int status;
        /**
         * Status values a community may carry. parse stores whatever integer arrives without
         * checking it against these.
         */
        public static final int STATUS_NORMAL = 1;
        public static final int STATUS_REJECT = 2;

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

        public String getCallRule() {
            return callRule;
        }

        public void setCallRule(String callRule) {
            this.callRule = callRule;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * This community's server groups, filled by parse from the keys left once the known fields
         * are removed.
         */
        private ArrayList<ServerAddress> serverAddressList = new ArrayList<>();

        public ArrayList<ServerAddress> getServerAddressList() {
            return serverAddressList;
        }

        public void setServerAddressList(ArrayList<ServerAddress> serverAddressList) {
            this.serverAddressList = serverAddressList;
        }

    }

    /**
     * One host and port pair taken from a host:port string; port is 0 until set.
     */
    public class Address implements Serializable {

        /**
         * The text before the colon, stored as given with no lookup or validation.
         */
        private String domin;

        private int port;

        public String getDomin() {
            return domin;
        }

        public void setDomin(String domin) {
            this.domin = domin;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }
    }

    /**
     * A named group of addresses, kept in the order the reply's array listed them.
     */
    public class ServerAddress implements Serializable {

        private String name;

        private ArrayList<Address> addressList = new ArrayList<>();

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ArrayList<Address> getAddressList() {
            return addressList;
        }

        public void setAddressList(ArrayList<Address> addressList) {
            this.addressList = addressList;
        }
    }

}
