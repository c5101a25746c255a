/*
 * Adapts a list of Information items into rows of R.layout.item_information_list. Each row shows
 * the item's picture, title, HTML-rendered content, an author and time line, and its comment
 * count. Tapping a row's title area opens CommunityInformationDetailsActivity with the item's id
 * under "zxid". The list is kept by reference, so the count and the rows are read from it at the
 * time of each call.
 */
package www.wrt.huishare.w3_space;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.domain.Information;
import www.wrt.huishare.utils.ScreenVO;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.w2_home.CommunityInformationDetailsActivity;
import www.wrt.huishare.widget.ViewHolder;

/**
 * 首页搜索列表资讯
 *
 *
 */
public class HomeSearchAdapter extends BaseAdapter {
    /**
     * Width is the screen width and height is 0.618 times that width, truncated. For example, a
     * 1080-pixel-wide screen gives 1080 by 667, since 0.618 × 1080 = 667.44.
     */
    private RelativeLayout.LayoutParams params2;
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<Information> allList;
    /**
     * One Intent instance serves every row; each click overwrites its "zxid" extra before starting
     * the activity.
     */
    private Intent intent;

    public HomeSearchAdapter(Context context, ArrayList<Information> allList) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.allList = allList;
        intent = new Intent(context, CommunityInformationDetailsActivity.class);
        ScreenVO mscreenVO = Util.getScreen(context);
        params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params2.width = mscreenVO.getWidth();
        params2.height = (int) (0.618 * mscreenVO.getWidth());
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
        // The position doubles as the row id, so an id stays tied to an item only while the list
        // order is unchanged.
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The passed-in convertView is replaced by a newly inflated row, and ViewHolder.get then
        // looks up the child views inside that fresh row.
        convertView = inflater.inflate(R.layout.item_information_list, null);
        LinearLayout ll_title = (LinearLayout) ViewHolder.get(convertView, R.id.ll_title);
        SmartImageView image_item = (SmartImageView) ViewHolder.get(convertView, R.id.image_item);
        TextView name_item = (TextView) ViewHolder.get(convertView, R.id.name_item);
        TextView des_item = (TextView) ViewHolder.get(convertView, R.id.des_item);
        TextView author_item = (TextView) ViewHolder.get(convertView, R.id.author_item);
        TextView comments_item = (TextView) ViewHolder.get(convertView, R.id.comments_item);
        //设置自定义控件的属性
        image_item.setImageUrl(allList.get(position).getPic(), R.drawable.img_failure,
                R.drawable.img_loading);
        name_item.setText(allList.get(position).getTitle());
        // Content is parsed as HTML with no image getter or tag handler, so markup is shown as
        // styled text and embedded images are not loaded.
        des_item.setText(Html.fromHtml(allList.get(position).getContent(), null, null));
        author_item.setText(allList.get(position).getAuthor() + " 于 "
                + allList.get(position).getAdd_time() + " 发布");
        comments_item.setText("评论（" + allList.get(position).getComment_num() + "）");
        // The click listener captures this copy and reads the item through it when the click
        // happens.
        final int getPosition = position;
        ll_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up again at click time, so the id comes from whatever the
                // list holds at that position then.
                intent.putExtra("zxid", allList.get(getPosition).getId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
