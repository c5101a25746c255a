/*
 * Handles SIP subscribe/publish notifications for the message push channel through one shared
 * instance that keeps the first context it is given. A type -1 notification starts a background
 * login with the stored credentials, then picks a bound server from the response and subscribes to
 * the W_MSG event at each of that server's W_MSG addresses. A W_MSG notification carrying message
 * ids starts one HTTP fetch per id. Each fetched list is handled by processValues, which records
 * the last message id in MsgConfig, stores notices in the database and downloads advert pictures
 * on their own thread. The resubscribe thread field and the stored "key_msgid" are the state
 * carried between calls.
 */
package com.lansato.sip;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.config.MsgConfig;
import com.lansato.sip.http.DAuJsonObjectRequest;
import com.lansato.sip.http.VolleySingleton;
import com.lansato.sip.json.GetMsgByIdJson;
import com.lansato.sip.json.GetMsgReponseJson;
import com.lansato.sip.json.LoginErrorReponseJson;
import com.lansato.sip.json.LoginJson;
import com.lansato.sip.json.LoginOkReponseJson;
import com.lansato.sip.network.CmdHelper;
import com.lansato.sip.sql.PushNoticesHelper;
import com.lansato.sip.struct.Struct_wrt_sub_pub_event_info;
import com.lansato.sip.struct.Struct_wrt_sub_pub_notify_status;
import com.lansato.sip.util.ImageUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgManager {

    /**
     * Created lazily by getMsgManager and never cleared in this class, so it lives as long as the
     * process.
     */
    public static PushMsgManager msgManager;
    private Context context;
    /**
     * Thread most recently started for a resubscribe; addTask checks isAlive on it so that two
     * resubscribe threads do not run at once.
     */
    private Thread reSubscriberThread;

    private PushMsgManager(Context context){
        this.context = context;
    }

    /**
     * Returns the shared instance; only the context from the first call is stored, and contexts
     * passed on later calls are ignored.
     */
    public static PushMsgManager getMsgManager(Context context){
        if (msgManager == null){
            msgManager = new PushMsgManager(context);
        }
        return msgManager;
    }

    public void addTask(final Struct_wrt_sub_pub_notify_status struct_wrt_sub_pub_notify_status){

        Log.e(this.getClass().getName(),"eventname:"+struct_wrt_sub_pub_notify_status.getEventname());
        Log.e(this.getClass().getName(),"status:"+struct_wrt_sub_pub_notify_status.getStatus());
        Log.e(this.getClass().getName(),"type:"+struct_wrt_sub_pub_notify_status.getType());
        Log.e(this.getClass().getName(),"subtype:"+struct_wrt_sub_pub_notify_status.getSubtype());
        Log.e(this.getClass().getName(),"contentsize:"+struct_wrt_sub_pub_notify_status.getContentsize());
        Log.e(this.getClass().getName(),"content:"+struct_wrt_sub_pub_notify_status.getContent());

        // Type -1 starts a resubscribe on a new thread. A new thread is started only when none
        // exists yet or the previous one has finished; otherwise the notification starts
        // nothing.
        if (struct_wrt_sub_pub_notify_status.getType() == -1){
            // reSubscriber only builds and queues the login request, so this thread ends as soon
            // as the request is queued; a later type -1 can start a new login while an earlier
            // response is still pending.
            if (reSubscriberThread != null){
                if (!reSubscriberThread.isAlive()) {
                    reSubscriberThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            reSubscriber();
                        }
                    });
                    reSubscriberThread.start();
                }
            }else {
                reSubscriberThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        reSubscriber();
                    }
                });
                reSubscriberThread.start();
            }
        }

        // Only W_MSG notifications with status 0 and type 2 are fetched, and the event name is
        // compared ignoring case. The content must be a JSON object with a "msgid" array of ints;
        // for example {"msgid":[12,13]} queues two requests, one per id.
        if (struct_wrt_sub_pub_notify_status.getEventname().equalsIgnoreCase("W_MSG") && struct_wrt_sub_pub_notify_status.getStatus() == 0 && struct_wrt_sub_pub_notify_status.getType() == 2){
           // Surrounding whitespace is trimmed from the content before it is parsed.
           String jsonStr = struct_wrt_sub_pub_notify_status.getContent().trim();
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                JSONArray msgidJsonArray = jsonObject.getJSONArray("msgid");
                for (int i=0; i<msgidJsonArray.length();i++){
                    int msgid = msgidJsonArray.getInt(i);
                    GetMsgByIdJson msgByIdJson = new GetMsgByIdJson();
                    msgByIdJson.setMsgid(msgid);

                    DAuJsonObjectRequest dAuJsonObjectRequest = new DAuJsonObjectRequest(Request.Method.POST, "https://web.vendor.example:8443/rest/msg/getMsgByID",
                            msgByIdJson.getJson(), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                // Any exception while parsing or processing is caught below, so a
                                // bad response drops only that one message's values.
                                GetMsgReponseJson getMsgReponseJson = GetMsgReponseJson.parse(response);
                                if (getMsgReponseJson != null){

                                    ArrayList<GetMsgReponseJson.Value> valueList = getMsgReponseJson.getValues();
                                    processValues(valueList);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        // Network and server errors are ignored, and the request is not retried
                        // here.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
                    // Each per-id request goes into the shared Volley queue, so responses can
                    // arrive in any order relative to one another.
                    VolleySingleton volleySingleton = VolleySingleton.getVolleySingleton(context);
                    RequestQueue requestQueue = volleySingleton.getRequestQueue();
                    requestQueue.add(dAuJsonObjectRequest);
                }

            } catch (JSONException e) {
                // If an element is not an int, getInt throws partway through the loop, and the
                // requests for earlier ids have already been queued.
                e.printStackTrace();
            }
        }
    }


    /**
     * Runs on reSubscriberThread and logs in again with the username and password stored in
     * CloudConfig. When the login succeeds, it subscribes on the bound server chosen from the
     * response.
     */
    private void reSubscriber(){

        String key_username = CloudConfig.getCloudConfig().getString(context, "key_username");
        String key_password = CloudConfig.getCloudConfig().getString(context, "key_password");

        LoginJson loginJson = new LoginJson();
        loginJson.setUserName(key_username);
        loginJson.setPassword(key_password);
        // The login request always sends ca as "0".
        loginJson.setCa("0");

        DAuJsonObjectRequest dAuJsonObjectRequest = new DAuJsonObjectRequest(Request.Method.POST, "https://web.vendor.example:8443/tnserver/user/apps",
                loginJson.getJson(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The cast expects an integer status; any other type throws, and the catch
                    // below swallows it. Only status 1 leads to a subscription.
                    int status = (Integer) response.get("status");
                    if (status == 0) {
                        LoginErrorReponseJson.parse(response);
                    }
                    if (status == 1) {
                        LoginOkReponseJson loginOkReponseJson = LoginOkReponseJson.parse(response);

                        ArrayList<LoginOkReponseJson.BindServerAddress> bindServerAddressesList = loginOkReponseJson.getBindServerAddressList();
                        // A successful login with no bound servers subscribes to nothing.
                        if (bindServerAddressesList.size() == 0){
                            return;
                        }
                        // With exactly one bound server it is used without checking the stored
                        // community id.
                        if (bindServerAddressesList.size() == 1){
                            LoginOkReponseJson.BindServerAddress bindServerAddress = bindServerAddressesList.get(0);
                            subscriber(bindServerAddress);
                        }else if (bindServerAddressesList.size() > 1){
                            // With several bound servers, the first whose id matches the stored
                            // "key_communityid" ignoring case is used; for example ids ["A","B"]
                            // with stored "b" picks "B". If none matches, nothing is subscribed.
                            String communityid = CloudConfig.getCloudConfig().getString(context, "key_communityid");
                            for (LoginOkReponseJson.BindServerAddress bindServerAddress : bindServerAddressesList){
                                if (bindServerAddress.getId().equalsIgnoreCase(communityid)){
                                    subscriber(bindServerAddress);
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        VolleySingleton volleySingleton = VolleySingleton.getVolleySingleton(context);
        RequestQueue requestQueue = volleySingleton.getRequestQueue();
        requestQueue.add(dAuJsonObjectRequest);
    }

    /**
     * Sends one subscription for each server address named W_MSG (ignoring case), each time using
     * only the first entry of that address's list. An empty list makes get(0) throw, which the
     * onResponse catch swallows.
     */
    private void subscriber(LoginOkReponseJson.BindServerAddress bindServerAddress){
        ArrayList<LoginOkReponseJson.ServerAddress> serverAddressesList = bindServerAddress.getServerAddressList();
        for (LoginOkReponseJson.ServerAddress serverAddress : serverAddressesList){
            if (serverAddress.getName().equalsIgnoreCase("W_MSG")){

                ArrayList<LoginOkReponseJson.Address> addressList = serverAddress.getAddressList();
                LoginOkReponseJson.Address address = addressList.get(0);
                String domin = address.getDomin();
                int port = address.getPort();

                Struct_wrt_sub_pub_event_info struct_wrt_sub_pub_event_info = new Struct_wrt_sub_pub_event_info();
                String presentity = "sip:W_MSG@"+domin+":"+port;
                struct_wrt_sub_pub_event_info.setPresentity(presentity);
                struct_wrt_sub_pub_event_info.setEventname("W_MSG");
                struct_wrt_sub_pub_event_info.setType("application");
                struct_wrt_sub_pub_event_info.setSubtype("message+json");
                struct_wrt_sub_pub_event_info.setExpires(600);
                // The subscription carries no body, so the size is 0 to match the empty content.
                struct_wrt_sub_pub_event_info.setContentsize(0);
                struct_wrt_sub_pub_event_info.setContent("");
                // The event info goes to the command layer through the shared CmdHelper instance.
                CmdHelper.SET_SUBSCRIBER_EVENT(CmdHelper.getInstance(), struct_wrt_sub_pub_event_info);
            }
        }
    }


    /**
     * Walks the values in list order and stops at the first whose id equals the stored
     * "key_msgid". Each value it passes overwrites that key, so the key ends up holding the id of
     * the last value handled. For example, with 10 stored and ids [13,12,10,9], it handles 13 and
     * 12, stops at 10, and leaves 12 stored.
     */
    private void processValues(ArrayList<GetMsgReponseJson.Value> valueList){
        int lastMsgid = MsgConfig.getMsgConfig().getInt(context, "key_msgid");
        for (GetMsgReponseJson.Value value : valueList){
            if (value.getMessageid() == lastMsgid){
                break;
            }
            MsgConfig.getMsgConfig().putInt(context, "key_msgid", value.getMessageid());
            // Only notices and the two advert types are acted on; any other type only updates
            // "key_msgid".
            if (value.getMessagetype() == GetMsgReponseJson.Value.MESSAGETYPE_NOTICE){

                // Notices are stored under the currently stored username.
                String username = CloudConfig.getCloudConfig().getString(context, "key_username");
                PushNoticesHelper.insertNotice(context, username, value);

            }else if (value.getMessagetype() == GetMsgReponseJson.Value.MESSAGETYPE_ADVERT_RING){

                // The message type is passed along so the downloader knows whether to write the
                // ring key or the talking key.
                downloadPic(value.getPictures(), value.getMessagetype());
            }else if (value.getMessagetype() == GetMsgReponseJson.Value.MESSAGETYPE_ADVERT_TALKING){

                downloadPic(value.getPictures(), value.getMessagetype());
            }
        }
    }

    private void downloadPic(final ArrayList<GetMsgReponseJson.Picture> picturesList, final int messagetype){
        Thread downLoadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // If external storage is not mounted, path stays null and is still passed to each
                // download.
                String path = null;
                //外部存储可用时创建图片目录
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    path = Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/WRT_FILE/advert/pictures/";//获取根目录
                    File file = new File(path);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                }
                //FIXME 下载多张图片后,只取最后一张
                for (GetMsgReponseJson.Picture picture : picturesList){
                    // Each picture is fetched from the "cellphone" entry of its content map.
                    String urlPath = picture.getContent().get("cellphone");
                    ImageUtil.downImage(context, path, urlPath);
                    if (messagetype == GetMsgReponseJson.Value.MESSAGETYPE_ADVERT_RING){
                        MsgConfig.getMsgConfig().putString(context, "key_ring", urlPath);
                    }else if (messagetype == GetMsgReponseJson.Value.MESSAGETYPE_ADVERT_TALKING){
                        MsgConfig.getMsgConfig().putString(context, "key_talking", urlPath);
                    }
                }
            }
        });
        // The thread is started and not joined, so processValues goes on to the next value while
        // the downloads run.
        downLoadThread.start();
    }

}
