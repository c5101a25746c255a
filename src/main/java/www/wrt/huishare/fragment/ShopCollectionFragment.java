/*
 * Lists the user's collected shops, fetched page by page from the vip/commentList action and
 * parsed into Seller rows with getShop. After the activity is created, it finds its views in the
 * activity. If online, it clears the static allList and requests page 1. The callbacks toggle the
 * loading animation and the list. The pull listener either resets to page 1 or moves to the next
 * page, both through initMerchantAllListView.
 */
package www.wrt.huishare.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.domain.Seller;
import www.wrt.huishare.adapter.CollectionShopAdapter;
import www.wrt.huishare.parser.CollectionParser;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.XListView;

/**
 * 店铺
 *
 */
public class ShopCollectionFragment extends Fragment{

    private AnimationDrawable ad;
    private ImageView imageView;
    private ImageView imageView_notchecknet;
    private XListView aListView;

    /**
     * Static and shared by every instance of this fragment. It is cleared on first load and on
     * refresh, and each page appends to it.
     */
    public static ArrayList<Seller> allList = new ArrayList<Seller>();
    /**
     * One-based page index. It is reset to 1 on refresh, raised on load more, and lowered on
     * failure while above 1.
     */
    private int currentPage=1;
    private int pageSize=20;	//分页每页加载数目

    protected CollectionShopAdapter CollAdapter;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the ft_vip_order layout, so initview below expects imageView, imageView_notchecknet
        // and listview_merchantall to be in it.
        return inflater.inflate(R.layout.ft_vip_order,null) ;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initview();
        // Offline shows the offline image instead of the spinner and sends nothing.
        if(Util.checkNet(getActivity())) { // 判断网络是否连接
            allList.clear();
            initMerchantAllListView(); // 如果已经连接的话，就加载数据
        } else{
            imageView.setVisibility(View.GONE);
            imageView_notchecknet.setVisibility(View.VISIBLE);
        }
    }
    private void initview() {
        imageView = (ImageView) getActivity().findViewById(R.id.imageView);
        // The cast requires the drawable to be an AnimationDrawable, which the callbacks use as
        // the loading spinner.
        ad = (AnimationDrawable) imageView.getDrawable();
        imageView_notchecknet = (ImageView) getActivity().findViewById(R.id.imageView_notchecknet);
        aListView= (XListView) getActivity().findViewById(R.id.listview_merchantall);
    }
    /**
     * Sends one page request asynchronously, then registers the pull listeners again. The result
     * arrives later through the callbacks.
     */
    public void initMerchantAllListView() {
        RequestParams params = new RequestParams();
        // The same action name as VIPCollectionFragment. The two files differ in the parser method
        // they apply to the response.
        params.addQueryStringParameter("s","vip/commentList");
        params.addQueryStringParameter("version", "1");
        params.addQueryStringParameter("userId", Util.getSharedUser(getActivity()).getString("user_id",null));
        params.addQueryStringParameter("page",""+currentPage);
        params.addQueryStringParameter("pageSize",""+pageSize);
        HttpUtils http=new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                if (ad.isRunning()) {
                    ad.stop();
                }
                ad.start();
            }

            @Override
            public void onLoading(long total, long current,boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String string = String.valueOf(responseInfo.result);
                if (string != null){
                    try {
                        CollectionParser merchantParer = new CollectionParser();
                        // A null or empty page adds nothing to allList, but the adapter below is
                        // still rebuilt.
                        ArrayList<Seller> merchant =merchantParer.getShop(string);
                        if (merchant != null && !merchant.isEmpty()) {
                            allList.addAll(merchant);
                        }
                        // A fresh adapter over the full shared list each time; later pages keep
                        // the current scroll position.
                        int firstVisible = aListView.getFirstVisiblePosition();
                        CollAdapter = new CollectionShopAdapter(getActivity(),allList);
                        aListView.setAdapter(CollAdapter);
                        // For example, on page 2 the row that was first visible before the rebuild
                        // is selected again, so the user stays near where they were. Page 1 skips
                        // this and starts at the top.
                        if (currentPage > 1) {
                            aListView.setSelection(firstVisible);
                        }
                        if (ad.isRunning()) {
                            ad.stop();
                        }
                        imageView.setVisibility(View.GONE);;
                        aListView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (ad.isRunning()) {
                            ad.stop();
                        }
                        imageView.setVisibility(View.GONE);
                        aListView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Failure only stops and hides the spinner. The list and the offline image keep
                // their current visibility.
                if (ad.isRunning()) {
                    ad.stop();
                }
                imageView.setVisibility(View.GONE);
                // If page 2 fails, currentPage returns to 1 so the next load asks for page 2
                // again. Page 1 stays 1.
                if (currentPage > 1) {
                    currentPage--;
                }
            }
        });
        // Registered on every request, including those started from inside this listener.
        aListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                try {
                    // The spinner is shown in place of the list until the reloaded first page
                    // arrives.
                    imageView.setVisibility(View.VISIBLE);
                    aListView.setVisibility(View.GONE);
                    if(Util.checkNet(getActivity())) {
                        currentPage=1;
                        allList.clear();
                        initMerchantAllListView();
                    } else{
                        imageView.setVisibility(View.GONE);
                        imageView_notchecknet.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Called right after sending, so the pull states end without waiting for the
                // response.
                onLoad(aListView);
            }

            @Override
            public void onLoadMore() {
                try {
                    // Incremented before the request and rolled back on failure.
                    currentPage++;
                    initMerchantAllListView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onLoad(aListView);
            }
        });
    }

    /**
     * Clears both the refresh and the load-more states and sets a fixed refresh-time text.
     */
    private void onLoad(XListView mMerchantListView) {
        mMerchantListView.stopRefresh();
        mMerchantListView.stopLoadMore();
        mMerchantListView.setRefreshTime("刚刚");
    }
}
