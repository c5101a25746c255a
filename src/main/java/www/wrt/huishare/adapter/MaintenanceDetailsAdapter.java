/*
 * Shows one property-management post and its replies in a list. Position 0 renders the post's text
 * plus a vertical strip of its pictures, and each later position renders one reply with avatar,
 * owner, time and content. While the header is built, the picture paths are copied into the
 * imageUrls field in display order, and each picture gets a MyClickListener holding its index. A
 * tap passes that index and the whole array to the image pager activity. Views are inflated anew
 * on every getView call, and their children are found through ViewHolder.get.
 */
package www.wrt.huishare.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.domain.MaintenanceDetails;
import www.wrt.huishare.activity.domain.MaintenancePic;
import www.wrt.huishare.photoview.ImagePagerActivity;
import www.wrt.huishare.utils.ScreenVO;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.ViewHolder;

public class MaintenanceDetailsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MaintenanceDetails> allList;
    private RelativeLayout.LayoutParams params2;
    /**
     * Filled only while the header is built, so picture taps rely on position 0 having been
     * rendered. It holds the same paths, in the same order, as the picture views added to
     * ll_more_pic.
     */
    private String[] imageUrls;
    private int mPosition=0;

    public MaintenanceDetailsAdapter(Context context,
            ArrayList<MaintenanceDetails> allList) {
        this.context = context;
        this.allList = allList;

        ScreenVO mscreenVO = Util.getScreen(context);
        params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // 根据0.75的比例设置高度
        params2.width = mscreenVO.getWidth();
        // Each picture is the full screen width and three quarters as tall; a 1080-pixel width
        // gives 0.75 × 1080 = 810.
        params2.height = (int) (0.75 * mscreenVO.getWidth());
    }

    @Override
    public int getCount() {
        return allList.size();
    }

    @Override
    public Object getItem(int position) {
        return allList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (position == 0) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_maintenance_details_title, null);
            LinearLayout ll_more_pic = ViewHolder.get(view, R.id.ll_more_pic);
            TextView tv_title = ViewHolder.get(view, R.id.tv_title);
            TextView tv_source = ViewHolder.get(view, R.id.tv_source);
            TextView tv_content = ViewHolder.get(view, R.id.tv_content);

            tv_title.setText(allList.get(position).getPic());
            tv_source.setText(allList.get(position).getTime());
            tv_content.setText(allList.get(position).getContent());

            ArrayList<MaintenancePic> pics=allList.get(position).getPics();
            // A null or empty pics list leaves ll_more_pic without children and imageUrls
            // unchanged.
            if(pics!=null&&pics.size()>0){
                imageUrls=new String[pics.size()];

                for (int i = 0; i < pics.size(); i++) {
                    // Each picture gets its own small inflated layout, added to the header in list
                    // order, so the view at index i and imageUrls[i] refer to the same picture.
                    View one=View.inflate(context, R.layout.item_maintenance_title_one, null);
                    SmartImageView iv_one = (SmartImageView) one.findViewById(R.id.image_title);
                    iv_one.setLayoutParams(params2);
                    ImageLoader.getInstance().displayImage(pics.get(i).getPath(), iv_one);

                    ll_more_pic.addView(one);
                    imageUrls[i]=pics.get(i).getPath();

                    // The index is fixed for each listener; with three pictures, tapping the
                    // second opens the pager at index 1.
                    iv_one.setOnClickListener(new MyClickListener(i));
                }
            }



        } else {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_maintenance_details_list, null);

            SmartImageView image_user = ViewHolder.get(view, R.id.image_user);
            TextView tv_details_username = ViewHolder.get(view,
                    R.id.tv_details_username);
            TextView tv_details_date = ViewHolder.get(view,
                    R.id.tv_details_date);
            TextView tv_details_content = ViewHolder.get(view,
                    R.id.tv_details_content);

            ImageLoader.getInstance().displayImage(
                    allList.get(position).getPic(), image_user);
            tv_details_username.setText(allList.get(position).getOwner());
            tv_details_date.setText(allList.get(position).getTime());
            tv_details_content.setText(allList.get(position).getContent());

        }
        return view;
    }

    /**
     * 图片浏览
     * @param position
     */
    private void imageBrower(int position, String[] urls) {
        // The pager receives the full URL array under "image_urls" and the starting index under
        // "image_index".
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }

    /**
     * 点击监听
     *
     */
    class MyClickListener implements View.OnClickListener {

        /**
         * Index of the tapped picture within imageUrls, set when the header is built.
         */
        private int position;

        public MyClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The array is read when the tap happens, not when the listener is created, so the
            // pager gets whatever imageUrls holds at that moment.
            imageBrower(position,imageUrls);
        }
    }
}
