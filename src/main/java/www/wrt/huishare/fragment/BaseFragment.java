/*
 * Base fragment that ties a broadcast receiver to attach and detach, and routes broadcasts and
 * handler messages to empty hooks that subclasses override. On attach it builds an empty filter
 * and passes it to onRegisterReceiver. A subclass adds actions there and then calls super so that
 * registration happens. onDetach always unregisters, so an override must still register;
 * unregistering a receiver that was never registered throws.
 */
package www.wrt.huishare.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    protected Context context;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            onReceiveBroadcast(receiverContext, intent);
        }
    };
    /**
     * Created without a Looper, so it binds to the thread that constructs the fragment.
     */
    protected Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            onHandleMessage(msg);
        }
    };


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Must be set before onRegisterReceiver runs, because registration uses it.
        context = activity;
        IntentFilter intentFilter = new IntentFilter();
        onRegisterReceiver(intentFilter);
    }

    @Override
    public void onDetach() {
        context.unregisterReceiver(receiver);
        super.onDetach();
    }

    /**
     * 提供给子类,方便接收广播
     */
    protected void onRegisterReceiver(IntentFilter intentFilter) {
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * 提供给子类,方便接收广播时触发
     */
    protected void onReceiveBroadcast(Context context, Intent intent) {

    }

    /**
     * 提供给子类,方便处理消息
     */
    protected void onHandleMessage(Message msg) {

    }


    /**
     * 已有参数时复用原Bundle,替换其内容
     */
    @Override
    public void setArguments(Bundle args) {
        // For example, if the held Bundle is {a:1} and args is {b:2}, the same Bundle object ends
        // up holding only {b:2}.
        Bundle bundle = getArguments();
        if (bundle == null) {
            super.setArguments(args);
        } else {
            bundle.clear();
            bundle.putAll(args);
        }
    }
}
