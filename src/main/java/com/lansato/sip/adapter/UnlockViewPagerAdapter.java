/*
 * Drives a ViewPager of unlock pages, each holding three key images whose clicks send a remote
 * unlock command. instantiateItem attaches a page view and wires its three keys to hosts entries
 * 3p, 3p+1 and 3p+2 for page p. unlock then builds a SIP URI from the chosen host's device code
 * and the server and port stored in CloudConfig, and records the device name there. It opens a
 * chat room through wrtsip and sends a JSON unlock command to it through CmdHelper.
 */
package com.lansato.sip.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.json.GetHostListReponseJson;
import com.lansato.sip.network.CmdHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.wrtsip;

import www.wrt.huishare.R;

public class UnlockViewPagerAdapter extends PagerAdapter {
    /**
     * Page views supplied by the caller; the pager shows this many pages and picks a view by
     * position modulo the list size.
     */
    private List<View> imgList;
    /**
     * Devices reached by the keys, read three per page in list order; the adapter indexes this
     * list but does not change it.
     */
    private ArrayList<GetHostListReponseJson.Host> hosts;
    private Activity activity;
    private int mChildCount = 0;

    public UnlockViewPagerAdapter(Activity activity, List<View> imgList, ArrayList<GetHostListReponseJson.Host> hosts){
        this.imgList = imgList;
        this.hosts = hosts;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return imgList.size();
    }

    // 判断是否由对象生成界面
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Identity comparison is enough because instantiateItem returns the page View itself as
        // the key object.
        return arg0 == arg1;
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        //我们把imgList集合中的View添加到ViewPager中,
        if (imgList.get(position % imgList.size()).getParent() == null) {
            // A view with no parent is added directly; one still attached elsewhere is first
            // detached, since a View can belong to only one parent.
            container.addView(imgList.get(position % imgList.size()));
        } else {

            ((ViewGroup)imgList.get(position % imgList.size()).getParent()) .removeView(imgList.get(position % imgList.size()));
            container.addView(imgList.get(position % imgList.size()));
        }
        int img_resId[]={R.id.img_keyOne,R.id.img_keyTwo,R.id.img_keyThree};
        // With four views, position 5 reuses view 1, the same view the add step above attached.
        View view = imgList.get(position % imgList.size());
        view.setClickable(true);
        ImageView img_one = (ImageView) view.findViewById(img_resId[0]);
        ImageView img_two = (ImageView) view.findViewById(img_resId[1]);
        ImageView img_three = (ImageView) view.findViewById(img_resId[2]);
        Log.e("UnlockPager", "position:" + position);
        // 每页三个按键,对应hosts中连续的三个设备
        img_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the raw position, not the modulo index, so the keys on page 2 send hosts
                // indexes 6, 7 and 8.
                unlock(3*position);
            }
        });
        img_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unlock(3*position+1);
            }
        });
        img_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unlock(3*position+2);
            }
        });


        return imgList.get(position % imgList.size());

    }

    // 销毁条目(一般写移除imgList,条目中移除视图)
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Guards the modulo, which would throw ArithmeticException on an empty list.
        if (imgList.size() != 0) {
            container.removeView(imgList.get(position % imgList.size()));
        }
    }

    /**
     * 远程开锁
     */
    public void unlock(final int position){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "unlock");
        }catch (JSONException e){
            e.printStackTrace();
        }
        Log.e("UnlockPager","position1:"+position);
        // These keys match CloudConfig.KEY_SIP_SERVER and KEY_SIP_PORT; an unset port reads as 0
        // through SuperConfig.getInt.
        String sip_server = CloudConfig.getCloudConfig().getString(activity, "key_smarthome_server");
        String sipUri = null;
        int sip_port = CloudConfig.getCloudConfig().getInt(activity, "key_smarthome_port");
        // Example: device code A1, server s and port 5060 give sip:A1@s:5060.
        sipUri = "sip:" + hosts.get(position).getDeviceCode() + "@" + sip_server + ":" + sip_port;
        Log.e("UnlockPager","getDeviceCode:"+ hosts.get(position).getDeviceCode());
        //记录当前开锁的设备名称
        CloudConfig.getCloudConfig().putString(activity, "unlockDeviceName", hosts.get(position).getDeviceName());
        // The native call's return value is narrowed to int and used as the window the command is
        // sent to.
        int windowID = (int) wrtsip.wrtsipcreatechatroom(sipUri);
        sendMsg(jsonObject.toString(), windowID);
    }

    private void sendMsg(String msg, int windowID) {
        Random random = new Random();
        // Each message gets a fresh random id, which may be negative because nextInt covers the
        // whole int range.
        int msgId = random.nextInt();
        CmdHelper.SEND_MESSAGE_CMD(CmdHelper.getInstance(), windowID, msgId, msg, null);
    }
}
