/*
 * Lists the user's collected goods. Tapping a row opens the goods details screen, and tapping its
 * sold_good view asks the server to remove that collection entry. Both listeners are attached on
 * each getView and capture the row's position. On a confirmed delete the entry is removed from the
 * shared list, the list is redrawn at once, and a success dialog closes itself after one second.
 * The context must be a BaseActivity for the waiting and success dialogs.
 */
package www.wrt.huishare.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.activity.domain.Collection;
import www.wrt.huishare.activity.w1_vip.VIPGoodsDetailsActivity;
import www.wrt.huishare.utils.Util;

public class CollectionAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Collection> allList;
    /**
     * One intent is reused for every row click; each click overwrites its goodid extra before
     * starting the details screen.
     */
    private Intent intent;

    public CollectionAdapter(Context context, ArrayList<Collection> allList) {
        this.context = context;
        this.allList = allList;
        intent = new Intent(context, VIPGoodsDetailsActivity.class);
    }

    @Override
    public int getCount() {
        return allList.size();
    }

    @Override
    public Object getItem(int position) {
        // Fixed values; rows are read from allList by position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        // A new row is inflated only when none is recycled; the found views are cached in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.collection_listitem, null);
            holderView = new HolderView();
            holderView.image_good = (SmartImageView) convertView.findViewById(R.id.image_good);
            holderView.name_good = (TextView) convertView.findViewById(R.id.name_good);
            holderView.introduction_good = (TextView) convertView.findViewById(R.id.introduction_good);
            holderView.price_good = (TextView) convertView.findViewById(R.id.price_good);
            holderView.sold_good = (TextView) convertView.findViewById(R.id.sold_good);
            holderView.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_bt);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        holderView.name_good.setText(allList.get(position).getGoods_name());
        holderView.introduction_good.setText(allList.get(position).getDes());
        // The image loads from the list URL, showing img_loading meanwhile and img_failure if
        // loading fails.
        holderView.image_good.setImageUrl(allList.get(position).getList_img(), R.drawable.img_failure, R.drawable.img_loading);
        holderView.price_good.setText("\uffe5" + allList.get(position).getPrice());
        // Final copy captured by both listeners below; each bind replaces them, so a recycled row
        // acts on its current position.
        final int getPosition = position;
        holderView.sold_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpUtils http = new HttpUtils();
                RequestParams params = new RequestParams();
                params.addQueryStringParameter("s", "vip/commentDel");
                params.addQueryStringParameter("version", "1");
                // The collection entry's own id is sent, not the goods id used for the details
                // screen.
                params.addQueryStringParameter("collectId", allList.get(getPosition).getId());
                http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params,
                        new RequestCallBack<String>() {

                            @Override
                            public void onStart() {
                                ((BaseActivity) context).showWaitingDialog("正在删除...");
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                // A null result becomes the text "null", which is not empty and
                                // fails JSON parsing into the catch branch.
                                String result = String.valueOf(responseInfo.result);
                                ((BaseActivity) context).dismissWaitingDialog();
                                if (Util.isEmpty(result)) {
                                    Util.Toast(context, "删除失败");
                                } else {
                                    try {
                                        JSONObject json = new JSONObject(result);
                                        // Success needs a "success" key equal to 1; anything else
                                        // keeps the entry.
                                        if (json.has("success") && json.getInt("success") == 1) {
                                            // Removal uses the position captured at bind time, and
                                            // later items shift up: removing index 1 of [a,b,c]
                                            // leaves [a,c]. The immediate notifyDataSetChanged
                                            // rebinds the rows, so c's listeners then carry
                                            // position 1.
                                            allList.remove(getPosition);
                                            notifyDataSetChanged();
                                            ((BaseActivity) context).showSuccessfulDialog(json.optString("msg"));
                                            // Only the dialog dismissal is delayed, by 1000 ms;
                                            // unlike the address adapter, the list was already
                                            // redrawn above.
                                            Handler dialogHandler = new Handler();
                                            dialogHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ((BaseActivity) context).dismissSuccessfulDialog();
                                                }
                                            }, 1000);
                                        } else {
                                            // A rejected delete shows the server's msg and leaves
                                            // the list unchanged.
                                            Util.Toast(context, json.optString("msg"));
                                        }
                                    } catch (JSONException e) {
                                        // Unparseable JSON is reported with the same toast as a
                                        // network failure.
                                        Util.Toast(context, "删除失败");
                                    }
                                }

                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                ((BaseActivity) context).dismissWaitingDialog();
                                Util.Toast(context, "删除失败");
                            }
                        });
            }
        });
        // The whole row opens the details screen with the goodid of the position captured at bind
        // time.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra("goodid", allList.get(getPosition).getGoodid());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Per-row cache of the views found in collection_listitem.
     */
    class HolderView {
        private SmartImageView image_good;
        private TextView name_good;
        private TextView introduction_good;
        private TextView price_good;
        private TextView sold_good;
        private RelativeLayout relativeLayout;
    }
}
