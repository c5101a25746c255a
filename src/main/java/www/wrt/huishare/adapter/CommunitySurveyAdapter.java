/*
 * Renders community survey rows with title, content, author, date, participant count, and five
 * bars whose heights show each answer's share of the participants. getView binds the text fields
 * and passes each answer count, together with the total, to SatisfiedText to size its bar. It also
 * wires the participate button to open UrlForAdvertisingActivity with a URL built from the survey
 * id and the stored user id.
 */
package www.wrt.huishare.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.domain.CommunitySurvey;
import www.wrt.huishare.children.UrlForAdvertisingActivity;
import www.wrt.huishare.utils.Util;

/**
* 社区调查
*/
public class CommunitySurveyAdapter extends BaseAdapter {
private Context				  context;
private ArrayList<CommunitySurvey> allList;

public CommunitySurveyAdapter(Context context,
                              ArrayList<CommunitySurvey> allList) {
    this.context = context;
    this.allList = allList;
}

@Override
public int getCount() {
    return allList.size();
}

@Override
public Object getItem(int position) {
    // Always null, and getItemId always returns 0; data is read from allList by position.
    return null;
}

@Override
public long getItemId(int position) {
    return 0;
}

@Override
public View getView(final int position, View convertView, ViewGroup parent) {
    HolderView holderView = null;
    // Views are found once per inflated row and kept in a HolderView tag, and recycled rows reuse
    // it.
    if (convertView == null) {
        convertView = LayoutInflater.from(context).inflate(
                R.layout.community_survey_listitem, null);
        holderView = new HolderView();

        holderView.tv_title = (TextView) convertView
                .findViewById(R.id.tv_title);
        holderView.tv_content = (TextView) convertView
                .findViewById(R.id.tv_content);
        holderView.tv_author = (TextView) convertView
                .findViewById(R.id.tv_author);
        holderView.tv_date = (TextView) convertView
                .findViewById(R.id.tv_date);
        holderView.tv_number= (TextView) convertView
                .findViewById(R.id.tv_number);
        holderView.tv_tiaozhu_1 = (TextView) convertView
                .findViewById(R.id.tv_tiaozhu_1);
        holderView.tv_tiaozhu_2 = (TextView) convertView
                .findViewById(R.id.tv_tiaozhu_2);
        holderView.tv_tiaozhu_3 = (TextView) convertView
                .findViewById(R.id.tv_tiaozhu_3);
        holderView.tv_tiaozhu_4 = (TextView) convertView
                .findViewById(R.id.tv_tiaozhu_4);
        holderView.tv_tiaozhu_5= (TextView) convertView
                .findViewById(R.id.tv_tiaozhu_5);
        holderView.bt_participate = (Button) convertView.findViewById(R.id.bt_participate);
        convertView.setTag(holderView);
    } else {
        holderView = (HolderView) convertView.getTag();
    }
    holderView.tv_title.setText(allList.get(position).getTitle());
    holderView.tv_content.setText(allList.get(position).getContent());
    holderView.tv_author.setText(allList.get(position).getAuthor()+" 发布");
    holderView.tv_date.setText(allList.get(position).getAdd_time());
    String number=allList.get(position).getNumber();
    holderView.tv_number.setText("参与人数 "+number);
    String best=allList.get(position).getBest();
    String better=allList.get(position).getBetter();
    String good=allList.get(position).getGood();
    String bad=allList.get(position).getBad();
    String worst=allList.get(position).getWorst();
    // Bars 1 to 5 take the best, better, good, bad and worst counts in that order, and each is
    // measured against the same number total.
    SatisfiedText(holderView.tv_tiaozhu_1,number,best);
    SatisfiedText(holderView.tv_tiaozhu_2,number,better);
    SatisfiedText(holderView.tv_tiaozhu_3,number,good);
    SatisfiedText(holderView.tv_tiaozhu_4,number,bad);
    SatisfiedText(holderView.tv_tiaozhu_5,number,worst);
    holderView.bt_participate.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, UrlForAdvertisingActivity.class);
            // The uid comes from the shared user preferences under "user_id"; if it is missing,
            // the default null is concatenated into the URL as the text "null".
            intent.putExtra("weburl", "http://203.0.113.10/mobile.php?id="+allList.get(position).getId()+"&uid="+ Util.getSharedUser(context).getString("user_id", null));
            intent.putExtra("title", "社区调查");
            context.startActivity(intent);

        }
    });
    return convertView;
}

/**
 * Sets the bar height to 100 pixels times the count divided by the total, truncated to int: with
 * number "40" and a count of "10" the height is 100 * 0.25 = 25. The TextView's parent must be a
 * RelativeLayout, or the layout params cast throws ClassCastException, and both strings must parse
 * as doubles. When number is "0", a zero count gives NaN, which casts to 0, and any other count
 * gives Infinity, which casts to Integer.MAX_VALUE.
 */
private void SatisfiedText(TextView tv,String number,String bad){
    RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams) tv.getLayoutParams(); //取控件textView当前的布局参数
    double originalheight=100;
    double fromnumber=Double.parseDouble(number);
    double frombad=Double.parseDouble(bad);
    double newheight=originalheight*(frombad/fromnumber);
    linearParams.height = (int)newheight;// 控件的高按所占比例设置
    tv.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
}

class HolderView {
    private TextView tv_title, tv_content, tv_author, tv_date,tv_number,
            tv_tiaozhu_1, tv_tiaozhu_2,
            tv_tiaozhu_3, tv_tiaozhu_4, tv_tiaozhu_5;
    private Button bt_participate;
}
}
