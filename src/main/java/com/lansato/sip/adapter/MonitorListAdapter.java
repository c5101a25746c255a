/*
 * Feeds an expandable list in which each MonitorItem is a group, and the item's getIsHost value
 * decides how many action rows it gets. getChildrenCount and getChildType together turn a group
 * and child position into a row type from 0 to 3. getChildView inflates one shared child layout,
 * fills its holder by that type and attaches the click handlers. The lift-control and unlock rows
 * build a JSON command, form a SIP URI from the item's device code and the host and port stored in
 * CloudConfig, open a chat room through wrtsip and send the JSON through sendMsg. The call rows
 * store a display name and hand off to KeyboardFragment.attemptCall, and the WeChat row starts
 * WeixinShareActivity.
 */
package com.lansato.sip.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.adapter.item.MonitorItem;
import com.lansato.sip.network.CmdHelper;
import com.lansato.sip.ui.activity.WeixinShareActivity;
import com.lansato.sip.ui.fragment.KeyboardFragment;

import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.mediastream.Log;
import org.linphone.wrtsip;

import www.wrt.huishare.R;

public class MonitorListAdapter extends BaseExpandableListAdapter {


    private LayoutInflater inflater;
    /**
     * Held by reference from the constructor, so the caller's list and this adapter see the same
     * items; getChild also writes into these items.
     */
    private List<MonitorItem> list;
    /**
     * Kept as an Activity because the click handlers read and write CloudConfig with it and start
     * activities from it.
     */
    private Activity context;


    public MonitorListAdapter(Activity context, List<MonitorItem> list) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;

    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // getIsHost 1 gives four children and 2 gives three; 3, 4 and any other value give one
        // child.
        return list.get(groupPosition).getIsHost() == 1 ? 4 :
                list.get(groupPosition).getIsHost() == 2 ? 3 :
                        list.get(groupPosition).getIsHost() == 3 ? 1 :
                                1;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Writes the child position into the group's own item and returns that same object, so
        // every child of a group shares one item that holds whichever position was requested last.
        list.get(groupPosition).setChildPosition(childPosition);
        return list.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getChildTypeCount() {
        // The list keeps recycled child views apart by the type from getChildType; with the shown
        // counts that type stays within 0 to 3.
        return 4;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        // Only a fresh inflate looks up the views; a recycled row reuses the holder stored in its
        // tag.
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(
                    R.layout.monitorlist_group_item_cloud, null);
            holder.title = (TextView) convertView
                    .findViewById(R.id.grouptext);
            holder.groupIcon = (ImageView) convertView
                    .findViewById(R.id.groupicon);
            convertView.setTag(holder);

        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // The group's title is the item name, and the icon switches between shrink and expand with
        // the expanded state on every bind.
        MonitorItem groupItem = (MonitorItem) getGroup(groupPosition);
        holder.title.setText(groupItem.getName());
        if (isExpanded) {
            holder.groupIcon.setImageResource(R.drawable.shrink);
        } else {
            holder.groupIcon.setImageResource(R.drawable.expand);
        }
        return convertView;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        int type;
        // These three logs run on every type lookup, which happens once per bound child row.
        Log.e("devlog", "ishost:" + ((MonitorItem) getGroup(groupPosition)).getIsHost());
        Log.e("devlog", "groupPosition:" + groupPosition);
        Log.e("devlog", "childPosition:" + childPosition);

        // For getIsHost 1 the type is the position itself, so rows 0 to 3 are lift control, call,
        // unlock and WeChat. For 2 it is position plus one, so rows 0 to 2 are call, unlock and
        // WeChat. For 4 it is also position plus one, and its single row 0 gives type 1, a call.
        // For 3 it is 1, and any other value gives 2, an unlock row.
        if (((MonitorItem) getGroup(groupPosition)).getIsHost() == 1) {
            type = childPosition;
        } else if (((MonitorItem) getGroup(groupPosition)).getIsHost() == 2) {
            type = childPosition + 1;
        } else if (((MonitorItem) getGroup(groupPosition)).getIsHost() == 4) {
            type = childPosition + 1;
        } else if (((MonitorItem) getGroup(groupPosition)).getIsHost() == 3) {
            type = 1;
        } else {
            type = 2;
        }
        return type;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // The type is worked out first because it decides which holder fields are looked up and
        // how the row is filled.
        int type = getChildType(groupPosition, childPosition);
        ChildViewHolder holder = null;
        if (convertView == null) {
            holder = new ChildViewHolder();
            // Inflating with the parent but without attaching gives the row its layout params from
            // the list.
            convertView = inflater.inflate(
                    R.layout.monitorlist_child_item_cloud, parent,
                    false);
            // Only type 0 looks up iconLeft; for the other types that holder field stays null.
            switch(type){
                case 0:
                    holder.title = (TextView) convertView
                            .findViewById(R.id.childtext);
                    holder.iconRight = (ImageView) convertView
                            .findViewById(R.id.iconRight);
                    holder.iconLeft= (ImageView) convertView
                            .findViewById(R.id.iconLeft);
                    break;
                case 1:
                    holder.title = (TextView) convertView
                            .findViewById(R.id.childtext);
                    holder.iconRight = (ImageView) convertView
                            .findViewById(R.id.iconRight);
                    break;
                case 2:
                    holder.title = (TextView) convertView
                            .findViewById(R.id.childtext);
                    holder.iconRight = (ImageView) convertView
                            .findViewById(R.id.iconRight);
                    break;
                case 3:
                    holder.title = (TextView) convertView
                            .findViewById(R.id.childtext);
                    holder.iconRight = (ImageView) convertView
                            .findViewById(R.id.iconRight);
                    break;
            }


            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Made final so the anonymous click listeners below can capture the group's item.
        final MonitorItem item = (MonitorItem) getGroup(groupPosition);
        switch (type) {
            case 0:
                holder.title.setText("梯控");
                holder.iconRight.setImageResource(R.drawable.monitor_ladder_down);
                holder.iconLeft.setImageResource(R.drawable.monitor_ladder_up);
                holder.iconLeft.setVisibility(View.VISIBLE);
                // Listeners are set again on every bind, so a recycled row acts on the item it now
                // shows and not on the one it showed before.
                holder.iconLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JSONObject msgJson=new JSONObject();
                        try {
                            msgJson.put("cmd", "liftctrl");
                            msgJson.put("param","up");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The device code and the smart-home host and port make the target, for
                        // example code 1001, host h and port 5060 give sip:1001@h:5060.
                        String cloudHost = CloudConfig.getCloudConfig().getString(context,"key_smarthome_server");
                        int cloudPort = CloudConfig.getCloudConfig().getInt(context,"key_smarthome_port");
                        String sipUri = "sip:"+item.getDeviceCode()+"@"+cloudHost+":"+cloudPort;
                        // The chat room handle that wrtsip returns is narrowed to an int and used
                        // as the window id for sendMsg.
                        int windowID=(int) wrtsip.wrtsipcreatechatroom(sipUri);
                        sendMsg(msgJson.toString(),windowID);
                    }
                });
                holder.iconRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        JSONObject msgJson=new JSONObject();
                        try {
                            msgJson.put("cmd", "liftctrl");
                            msgJson.put("param","down");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String cloudHost = CloudConfig.getCloudConfig().getString(context,"key_smarthome_server");
                        int cloudPort = CloudConfig.getCloudConfig().getInt(context,"key_smarthome_port");
                        String sipUri = "sip:"+item.getDeviceCode()+"@"+cloudHost+":"+cloudPort;
                        int windowID=(int) wrtsip.wrtsipcreatechatroom(sipUri);
                        sendMsg(msgJson.toString(),windowID);

                    }
                });
                break;
            case 1:
                holder.title.setText("呼叫");
                holder.iconRight.setImageResource(R.drawable.monitor_camera);
                // The whole row is clickable here, not just an icon.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item name is saved under displayName before the call starts.
                        CloudConfig.getCloudConfig().putString(context,"displayName",item.getName());
                        call(item.getDeviceCode());
                    }
                });
                break;
            case 2:
                holder.title.setText("开锁");
                holder.iconRight.setImageResource(R.drawable.monitor_unlock);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        JSONObject msgJson=new JSONObject();
                        try {
                            msgJson.put("cmd", "unlock");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String cloudHost = CloudConfig.getCloudConfig().getString(context,"key_smarthome_server");
                        int cloudPort = CloudConfig.getCloudConfig().getInt(context,"key_smarthome_port");
                        String sipUri = "sip:"+item.getDeviceCode()+"@"+cloudHost+":"+cloudPort;
                        int windowID=(int) wrtsip.wrtsipcreatechatroom(sipUri);
                        sendMsg(msgJson.toString(),windowID);
                    }
                });
                break;
            case 3:
                holder.title.setText("微信");
                holder.iconRight.setImageResource(R.drawable.wxshare);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,
                                WeixinShareActivity.class);
                        // Looks the item up again by groupPosition when clicked, not through the
                        // captured item.
                        MonitorItem item = list.get(groupPosition);
                        String deviceCode = item.getDeviceCode();
                        String name = item.getName();
                        intent.putExtra("deviceCode", deviceCode);
                        intent.putExtra("name", name);
                        context.startActivity(intent);
                    }
                });
                break;
            case 4:
                holder.title.setText("呼叫");
                holder.iconRight.setImageResource(R.drawable.monitor_call);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CloudConfig.getCloudConfig().putString(context,"displayName",item.getName());
                        call(item.getDeviceCode());
                    }
                });
                break;
        }
        return convertView;
    }

    /**
     * Each message gets a fresh random int id and goes out through the CmdHelper singleton with a
     * null last argument.
     */
    private void sendMsg(String msg,int windowID) {//发送消息
        int mid=new Random().nextInt();
        CmdHelper.SEND_MESSAGE_CMD(CmdHelper.getInstance(),windowID,mid,msg,null);
    }

    /**
     * Places the call to the device code through KeyboardFragment with this adapter's activity.
     */
    private void call(String linphoneNumber) {
        KeyboardFragment.attemptCall(context,linphoneNumber,null);

    }


    /**
     * Caches the group row's views in the row's tag so getGroupView skips findViewById on reuse.
     */
    class GroupViewHolder {
        private TextView title;
        private ImageView groupIcon;
    }

    /**
     * iconLeft is filled only for lift-control rows (type 0); the other types use just title and
     * iconRight.
     */
    class ChildViewHolder {
        private TextView title;
        private ImageView iconRight;
        private ImageView iconLeft;
    }

}
