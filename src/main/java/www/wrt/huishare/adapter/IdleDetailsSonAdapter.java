/*
 * Renders one idle-exchange post and its replies as a single list: item 0 is the post itself and
 * every later item is a numbered reply. getView inflates a fresh layout on every call, picking the
 * title or reply layout by position, so the two row types never share a recycled view. A reply
 * that quotes a parent reply also fills a block with the parent's author, time and content.
 */
package www.wrt.huishare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.domain.IdleDetailsSon;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.ViewHolder;

/**
 * Desc : 闲置置换 子Item列表Adapter
 */
public class IdleDetailsSonAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<IdleDetailsSon> allList;// 数据源集合

    public IdleDetailsSonAdapter(Context context, ArrayList<IdleDetailsSon> allList) {
        super();
        this.context = context;
        this.allList = allList;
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
        // Position alone chooses the row type. Because convertView is ignored, each call costs one
        // inflate plus the ViewHolder lookups.
        if (position == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.item_idle_exchange_detail_title, null);
            SmartImageView iv_pic = ViewHolder.get(view,R.id.iv_pic);
            TextView tv_title = ViewHolder.get(view,R.id.tv_title);
            TextView tv_content = ViewHolder.get(view,R.id.tv_content);
            TextView tv_phone = ViewHolder.get(view,R.id.tv_phone);
            TextView tv_phone2 = ViewHolder.get(view,R.id.tv_phone2);
            TextView tv_add_time = ViewHolder.get(view,R.id.tv_add_time);


            // The post's picture uses the same failure and loading placeholders as the reply
            // avatars.
            iv_pic.setImageUrl(allList.get(position).getSon_face(), R.drawable.img_failure, R.drawable.img_loading);
            tv_title.setText(allList.get(position).getSon_pcontent());
            tv_content.setText(allList.get(position).getSon_content());
            // The son_level and son_ptime values are placed in the title layout's two phone
            // TextViews.
            tv_phone.setText(allList.get(position).getSon_level());
            tv_phone2.setText(allList.get(position).getSon_ptime());
            // For example, author A and time T produce "A 发布于T".
            tv_add_time.setText(allList.get(position).getSon_author()+" 发布于"+allList.get(position).getSon_add_time());
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_idle_exchange_detail_list, null);
            SmartImageView image_user = ViewHolder.get(view,R.id.image_user);
            TextView tv_details_username = ViewHolder.get(view,R.id.tv_details_username);
            TextView tv_details_position = ViewHolder.get(view,R.id.tv_details_position);
            TextView tv_details_content = ViewHolder.get(view,R.id.tv_details_content);

            RelativeLayout textView_title2 = ViewHolder.get(view,R.id.textView_title2);
            TextView tv_details_username_sup = ViewHolder.get(view,R.id.tv_details_username_sup);
            TextView tv_details_content_sup = ViewHolder.get(view,R.id.tv_details_content_sup);
            ImageView iv_details_reply = ViewHolder.get(view,R.id.iv_details_reply);


            image_user.setImageUrl(allList.get(position).getSon_face(), R.drawable.img_failure, R.drawable.img_loading);

            tv_details_username.setText(allList.get(position).getSon_author()+"   "+allList.get(position).getSon_add_time());
            // The floor number equals the list position because item 0 is the post, so position 3
            // shows 第3楼.
            tv_details_position.setText("第"+position+"楼");
            tv_details_content.setText(allList.get(position).getSon_content());
            /**
             * 有父回复
             */
            if (Util.isNotEmpty(allList.get(position).getSon_pauthor())){
                // Reached only when Util.isNotEmpty accepts the parent author. Otherwise the block
                // keeps the visibility from the freshly inflated layout.
                tv_details_username_sup.setText(allList.get(position).getSon_pauthor()+"   "+allList.get(position).getSon_ptime());
                tv_details_content_sup.setText(allList.get(position).getSon_pcontent());
                textView_title2.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }
}
