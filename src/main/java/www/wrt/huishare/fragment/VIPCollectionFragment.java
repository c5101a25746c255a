/*
 * Lists the member's collections, fetched page by page from the vip/commentList action and parsed
 * into Collection rows with getVip. After the activity is created, it finds its views in the
 * activity. If online, it clears the static allList and requests page 1. The callbacks toggle the
 * loading animation and the list. The pull listener either restarts at page 1 or requests the next
 * page through the same method.
 */
package www.wrt.huishare.fragment;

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
import www.wrt.huishare.activity.domain.Collection;
import www.wrt.huishare.adapter.CollectionAdapter;
import www.wrt.huishare.parser.CollectionParser;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.XListView;

/**
 * 会员收藏
 *
 */
public class VIPCollectionFragment extends Fragment{

    private AnimationDrawable ad;
    private ImageView imageView;
    private ImageView imageView_notchecknet;
    private XListView aListView;

    /**
     * Static and shared by every instance of this fragment. It is cleared on first load and on
     * refresh, and each successful page is appended.
     */
    public static ArrayList<Collection> allList = new ArrayList<Collection>();
    /**
     * One-based page index. Refresh sets it to 1, load more raises it, and failure lowers it while
     * above 1.
     */
    private int currentPage=1;
    private int pageSize=20;	//分页每页加载数目

    protected CollectionAdapter CollAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ft_vip_order3 layout must hold the imageView, imageView_notchecknet and
        // listview_merchantall ids that initview casts.
        return inflater.inflate(R.layout.ft_vip_order3, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initview();
        // Offline, no request is made and the offline image replaces the spinner.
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
        // The cast requires an AnimationDrawable. It serves as the spinner that the callbacks
        // start and stop.
        ad = (AnimationDrawable) imageView.getDrawable();
        imageView_notchecknet = (ImageView) getActivity().findViewById(R.id.imageView_notchecknet);
        aListView= (XListView) getActivity().findViewById(R.id.listview_merchantall);
    }
    /**
     * Sends one page request asynchronously and then registers the pull listeners again, so it
     * returns before any result is in.
     */
    public void initMerchantAllListView() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("s","vip/commentList");
        params.addQueryStringParameter("version", "1");
        // userId is null when the shared user preferences hold no user_id.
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
                        // getVip turns the response into Collection rows. A null or empty page
                        // leaves allList unchanged, but the adapter is still rebuilt.
                        ArrayList<Collection> merchant =merchantParer.getVip(string);
                        if (merchant != null && !merchant.isEmpty()) {
                            allList.addAll(merchant);
                        }
                        // A new adapter over the whole allList is set after each page, with no
                        // scroll position restored.
                        CollAdapter = new CollectionAdapter(getActivity(),allList);
                        aListView.setAdapter(CollAdapter);
                        if (ad.isRunning()) {
                            ad.stop();
                        }
                        imageView.setVisibility(View.GONE);;
                        aListView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        // A parse error still stops the spinner and shows the rows loaded so far.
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
                if (ad.isRunning()) {
                    ad.stop();
                }
                // Failure hides the spinner; the list stays as it was.
                imageView.setVisibility(View.GONE);
                // If page 3 fails, currentPage goes back to 2 so the next load asks for 3 again.
                // Page 1 is never lowered.
                if (currentPage > 1) {
                    currentPage--;
                }
            }
        });
        // Registered again on every request, including those started from onRefresh and
        // onLoadMore.
        aListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                try {
                    // The list is hidden behind the spinner until the reloaded first page comes
                    // back.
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
                // Runs right after the request is sent, ending the pull states before the response
                // arrives.
                onLoad(aListView);
            }

            @Override
            public void onLoadMore() {
                try {
                    // Advanced before sending and rolled back if the request fails.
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
     * Stops both the refresh and the load-more states and sets a fixed refresh-time label.
     */
    private void onLoad(XListView mMerchantListView) {
        mMerchantListView.stopRefresh();
        mMerchantListView.stopLoadMore();
        mMerchantListView.setRefreshTime("刚刚");
    }
}
