/*
 * Lists Seller entries with name, description, distance, rating, type and image; tapping a row
 * opens MerchantDetailActivity, and tapping the delete view removes the seller on the server and
 * from allList. getView binds each row through a recycled HolderView and attaches both listeners
 * with the row's position. Deletion posts the seller's cid, drives the waiting and success dialogs
 * on the hosting BaseActivity, and only on a success flag of 1 removes the entry and calls
 * notifyDataSetChanged. allList is the caller's list and is changed in place.
 */
package www.wrt.huishare.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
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
import www.wrt.huishare.activity.domain.Seller;
import www.wrt.huishare.children.MerchantDetailActivity;
import www.wrt.huishare.utils.CalculateDistence;
import www.wrt.huishare.utils.Util;

public class CollectionShopAdapter extends BaseAdapter {
private Context			   context;
private ArrayList<Seller>  allList;
/**
 * Built once with MerchantDetailActivity as its target; each row click replaces the "merchantid"
 * extra on this same Intent before starting it.
 */
private Intent             intent;

public CollectionShopAdapter(Context context, ArrayList<Seller> allList) {
    this.context = context;
    this.allList = allList;
    intent=new Intent(context,MerchantDetailActivity.class);
}

@Override
public int getCount() {
    return allList.size();
}

@Override
public Object getItem(int position) {
    // Always null, and getItemId always returns 0; getView reads allList by position instead.
    return null;
}

@Override
public long getItemId(int position) {
    return 0;
}

@Override
public View getView(final int position, View convertView, ViewGroup parent) {
    HolderView holderView = null;
    // The layout is inflated and its views are looked up only when no recycled row is given; the
    // HolderView kept as the tag lets recycled rows skip those lookups.
    if (convertView == null) {
        convertView = LayoutInflater.from(context).inflate(
                R.layout.collection_shop_listitem, null);
        holderView = new HolderView();

        holderView.address_merchant = (TextView) convertView
                .findViewById(R.id.address_merchant);
        holderView.name_merchant = (TextView) convertView
                .findViewById(R.id.name_merchant);
        holderView.distance_merchant = (TextView) convertView
                .findViewById(R.id.distance_merchant);
        holderView.image_merchant = (SmartImageView) convertView
                .findViewById(R.id.image_merchant);
        holderView.ratingBar = (RatingBar) convertView
                .findViewById(R.id.ratingBar1);
        holderView.type_merchant = (TextView) convertView
                .findViewById(R.id.type_merchant);
        holderView.star = (TextView) convertView.findViewById(R.id.tv_star);
        holderView.sold_good = (TextView) convertView
                .findViewById(R.id.sold_good);
        holderView.relativeLayout = (RelativeLayout) convertView
                .findViewById(R.id.rl_merchant_item);
        convertView.setTag(holderView);
    } else {
        holderView = (HolderView) convertView.getTag();
    }

    holderView.address_merchant
            .setText(allList.get(position).getDes());
    // getName must not be null, since length() is called on it. Names longer than 8 characters are
    // cut to their first 8 plus "...": a 10-character name shows characters 0 to 7 followed by
    // "...".
    String name_merchant=allList.get(position).getName();
    if (name_merchant.length()>8){
        name_merchant=name_merchant.substring(0,8)+"...";
    }
    holderView.name_merchant.setText(name_merchant);
    // The distance text comes from CalculateDistence using the context and the seller's latitude
    // and longitude, with "km" appended as plain text.
    holderView.distance_merchant.setText(CalculateDistence
            .getDistenceString(
                    context,
                    allList.get(
                            position).getLatitude(),
                    allList.get(
                            position).getLongitude())
            + "km");
    // getStar must be a numeric string here, because Float.parseFloat throws NullPointerException
    // on null and NumberFormatException on empty or non-numeric text. The same string is shown
    // unchanged in the star TextView.
    holderView.ratingBar.setRating(Float
            .parseFloat(allList.get(position).getStar()));
    holderView.star.setText(allList.get(position)
            .getStar());
    holderView.image_merchant.setImageUrl(allList.get(position)
            .getList_pic(), R.drawable.img_failure,
            R.drawable.img_loading);
    holderView.type_merchant.setText(allList.get(
            position).getTypename());
    // Listeners are bound again on each getView call, so a recycled row always uses the position
    // from its latest bind.
    holderView.relativeLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
              intent.putExtra("merchantid", allList.get(position).getId());
              context.startActivity(intent);
        }
    });
    holderView.sold_good
            .setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    HttpUtils http = new HttpUtils();
                    RequestParams params = new RequestParams();
                    // The route and version travel as query parameters on a POST; the id sent is
                    // the seller's getCid(), not the getId() used for the detail screen.
                    params.addQueryStringParameter("s",
                            "Collect/delshop");
                    // ------公共参数GET请求----
                    params.addQueryStringParameter("version",
                            "1");
                    // ------添加参数-----------
                    params.addQueryStringParameter("id",
                            allList.get(position).getCid());
                    // Each callback casts context to BaseActivity, so the adapter must be
                    // constructed with a BaseActivity.
                    http.send(HttpRequest.HttpMethod.POST,
                            "http://203.0.113.10/api.php",
                            params, new RequestCallBack<String>() {
                                // 开始请求
                                @Override
                                public void onStart() {
                                    ((BaseActivity) context)
                                            .showWaitingDialog("正在删除...");
                                }

                                // 请求成功
                                @Override
                                public void onSuccess(
                                        ResponseInfo<String> responseInfo) {
                                    String result = String
                                            .valueOf(responseInfo.result);
                                    ((BaseActivity) context)
                                            .dismissWaitingDialog();
                                    // An empty body shows the failure toast, and a body that
                                    // cannot be parsed as a JSON object throws JSONException and
                                    // ends in the same toast.
                                    if (Util.isEmpty(result)) {
                                        Util.Toast(context, "删除失败");
                                    } else {
                                        try {
                                            JSONObject json = new JSONObject(
                                                    result);
                                            // "success" must exist and read as 1 through getInt,
                                            // which also accepts "1" as a string; otherwise the
                                            // server's msg is shown and nothing is removed.
                                            if (json.has("success")
                                                    && json.getInt("success") == 1) {
                                                // Removing and then notifying shrinks getCount by
                                                // one and rebinds the visible rows, so the rows
                                                // below the deleted one get new positions in their
                                                // listeners.
                                                allList.remove(position);
                                                notifyDataSetChanged();
                                                ((BaseActivity) context)
                                                        .showSuccessfulDialog(json
                                                                .optString("msg"));
                                                // The Handler posts to the Looper of the thread
                                                // running onSuccess and hides the success dialog
                                                // 1000 ms after it is shown.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ((BaseActivity) context)
                                                                .dismissSuccessfulDialog();
                                                    }
                                                }, 1000);
                                            } else {
                                                Util.Toast(
                                                        context,
                                                        json.optString("msg"));
                                            }
                                        } catch (JSONException e) {
                                            Util.Toast(context, "删除失败");
                                        }
                                    }
                                }

                                // 请求失败
                                @Override
                                public void onFailure(
                                        HttpException error, String msg) {
                                    ((BaseActivity) context)
                                            .dismissWaitingDialog();
                                    // On a network failure the waiting dialog is closed and the
                                    // list is left as it was.
                                    Util.Toast(context, "删除失败");
                                }
                            });
                }
            });

    return convertView;
}

class HolderView {
    private TextView address_merchant, name_merchant, star,
            distance_merchant, sold_good,type_merchant;
    private SmartImageView image_merchant;
    private RatingBar ratingBar;
    private ImageView image_group;
    private RelativeLayout relativeLayout;
}
}
