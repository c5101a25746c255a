/*
 * Binds a list of Comments to rows that show the user's name, rank, date, avatar, star rating and
 * text, and recycled rows reuse a HolderView cached as the view tag. The adapter only displays
 * data: it sets no listeners and never changes allList.
 */
package www.wrt.huishare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.domain.Comments;

/**
* 商户评论的适配器
*/

public class CommentsAdapter extends BaseAdapter {
private Context                context;
private ArrayList<Comments>    allList;
public CommentsAdapter(Context context, ArrayList<Comments> allList) {
    this.context = context;
    this.allList = allList;
}

@Override
public int getCount() {
    return allList.size();
}

@Override
public Object getItem(int position) {
    // Always null, and getItemId always returns 0; rows are bound from allList directly.
    return null;
}

@Override
public long getItemId(int position) {
    return 0;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
    HolderView holderView = null;
    // New rows inflate comment_listitem and cache their views in a HolderView, and recycled rows
    // take that HolderView back from the tag.
    if (convertView == null) {
        convertView = LayoutInflater.from(context).inflate(
                R.layout.comment_listitem, null);
        holderView = new HolderView();

        holderView.name_user = (TextView) convertView
                .findViewById(R.id.tv_comments_username);
        holderView.level= (TextView) convertView
                .findViewById(R.id.tv_comments_level);
        holderView.date = (TextView) convertView
                .findViewById(R.id.tv_comments_date);
        holderView.image_user = (SmartImageView) convertView
                .findViewById(R.id.image_comments_user);
        holderView.ratingBar = (RatingBar) convertView
                .findViewById(R.id.ratingBar_comments);
        holderView.content = (TextView) convertView
                .findViewById(R.id.tv_comments_content);
        convertView.setTag(holderView);
    } else {
        holderView = (HolderView) convertView.getTag();
    }

    holderView.name_user
            .setText(allList.get(position).getUser_name());
    holderView.level.setText(allList.get(position).getRank_name());
    holderView.date.setText(allList.get(position).getDate());

    // The failure and loading drawables are passed for the avatar download.
    holderView.image_user.setImageUrl(allList.get(position).getFace(),
            R.drawable.img_failure, R.drawable.img_loading);
    String star = allList.get(position).getStar();
    // A null or empty star shows a rating of 0; any other value goes to Float.parseFloat, so "4.5"
    // gives 4.5 stars and non-numeric text throws NumberFormatException.
    holderView.ratingBar.setRating(star == null || star.length() == 0 ? 0 : Float.parseFloat(star));
    holderView.content.setText(allList.get(position).getContent());
    return convertView;
}

/**
 * Holds the views that are found once for each inflated row.
 */
class HolderView {
    private TextView name_user, level, date,content;
    private SmartImageView image_user;
    private RatingBar ratingBar;
}

}
