/*
 * Shows the current user's own type-3 releases as a paged list with pull-to-refresh. After the
 * activity is created, it finds its views in the activity and checks the network. If online, it
 * calls initMerchantAllListView, which sends a GET for one page and appends the parsed rows to the
 * static allList. The request callbacks switch between the loading animation, the offline image
 * and the list. The list listener resets currentPage or moves it forward, then calls the same
 * method again.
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
import www.wrt.huishare.activity.domain.MyRelease;
import www.wrt.huishare.adapter.MyReleaseNeighborhoodAdapter;
import www.wrt.huishare.parser.MyReleaseParser;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.w2_home.NeighbourCarSharingDetailActivity;
import www.wrt.huishare.widget.XListView;

/**
 * 邻家拼车
 */
public class MyReleaseCarFragment extends Fragment{
    /**
     * Views are looked up through getActivity(), not the inflated root, so these fields are only
     * set once onActivityCreated has called initview.
     */
    private XListView aListView;
    private ImageView imageView;
    private ImageView imageView_notchecknet;
    private AnimationDrawable ad;

    /**
     * Static, so the rows outlive this fragment and every instance sees the same list.
     * onActivityCreated and onRefresh clear it, and each successful page appends to it.
     */
    public static ArrayList<MyRelease> allList = new ArrayList<MyRelease>();
    /**
     * One-based page index sent with every request. onRefresh sets it back to 1, onLoadMore raises
     * it, and onFailure lowers it again while it is above 1.
     */
    private int currentPage=1;
    private int pageSize=20;

    protected MyReleaseNeighborhoodAdapter myAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root parameters are not resolved against
        // the container.
        return inflater.inflate(R.layout.ft_vip_order, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initview();
        // When offline, no request is sent and the spinner is swapped for the offline image.
        // allList is not cleared in that case.
        if(Util.checkNet(getActivity())) {
            allList.clear();
            initMerchantAllListView();
        } else{
            imageView.setVisibility(View.GONE);
            imageView_notchecknet.setVisibility(View.VISIBLE);
        }
    }

    private void initview() {
        aListView= (XListView) getActivity().findViewById(R.id.listview_merchantall);
        imageView = (ImageView) getActivity().findViewById(R.id.imageView);
        // The cast requires the image in R.id.imageView to be an AnimationDrawable. The callbacks
        // start and stop it as the loading spinner.
        ad = (AnimationDrawable) imageView.getDrawable();
        imageView_notchecknet = (ImageView) getActivity().findViewById(R.id.imageView_notchecknet);
    }

    /**
     * Sends one page request and then registers the pull listeners. The send is asynchronous, so
     * this method returns before any callback runs.
     */
    public void initMerchantAllListView() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("s","member/myself");
        params.addQueryStringParameter("version", "1");
        // userId is read from the shared user preferences and is null when no user_id is stored
        // there.
        params.addQueryStringParameter("userId", Util.getSharedUser(getActivity()).getString("user_id",null));
        // type is fixed at 3, the same value this file hands to the adapter below.
        params.addQueryStringParameter("type", "3");
        params.addQueryStringParameter("page",""+currentPage);
        params.addQueryStringParameter("pageSize",""+pageSize);
        HttpUtils http=new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                // Stopping first makes start() play the animation again even if an earlier request
                // left it running.
                if (ad.isRunning()) {
                    ad.stop();
                }
                imageView_notchecknet.setVisibility(View.GONE);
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
                        MyReleaseParser merchantParer = new MyReleaseParser();
                        // Rows are appended, so page 2 follows page 1. A null or empty result adds
                        // nothing, but the adapter is still rebuilt.
                        ArrayList<MyRelease> merchant =merchantParer.getNeighborhood(string);
                        if (merchant != null && !merchant.isEmpty()) {
                            allList.addAll(merchant);
                        }
                        // A fresh adapter over the whole allList is set after every page, and the
                        // detail activity class is handed to it.
                        myAdapter = new MyReleaseNeighborhoodAdapter(getActivity(),allList,"3",NeighbourCarSharingDetailActivity.class);
                        aListView.setAdapter(myAdapter);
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
                // Undoes onLoadMore's increment. For example, if page 3 fails, currentPage goes
                // back to 2 and the next load asks for 3 again. Page 1 is never lowered to 0.
                if (currentPage > 1) {
                    currentPage--;
                }
                if (ad.isRunning()) {
                    ad.stop();
                }
                // On failure the spinner is hidden; the offline image is shown if nothing is loaded,
                // otherwise the list is shown with its earlier contents.
                imageView.setVisibility(View.GONE);
                if (allList.isEmpty()) {
                    imageView_notchecknet.setVisibility(View.VISIBLE);
                } else {
                    aListView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Registered again after every request, including requests that the listener itself
        // started.
        aListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                try {
                    // The spinner replaces the list while page 1 is fetched again, and the
                    // callbacks swap them back.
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
                // Runs right after the request is sent, so the pull states end before the response
                // arrives.
                onLoad(aListView);
            }

            @Override
            public void onLoadMore() {
                try {
                    // The page is advanced before the request and stepped back if it fails, so a
                    // failed page is requested again on the next load.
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
     * Ends both the pull-down and the load-more states and sets the refresh-time label to a fixed
     * text.
     */
    private void onLoad(XListView mMerchantListView) {
        mMerchantListView.stopRefresh();
        mMerchantListView.stopLoadMore();
        mMerchantListView.setRefreshTime("刚刚");
    }
}
