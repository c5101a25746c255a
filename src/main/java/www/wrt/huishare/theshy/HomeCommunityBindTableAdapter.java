package www.wrt.huishare.theshy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import www.wrt.huishare.R;
import www.wrt.huishare.utils.Util;

/**
 *   主页面已绑定小区列表的适配器
 */
public class HomeCommunityBindTableAdapter extends BaseAdapter {

    private List<CommunityBean> beans;
    private Context mContext ;
    
    public HomeCommunityBindTableAdapter(Context context,List<CommunityBean> beans){
        this.beans = beans;
        this.mContext =context;
    }
    
    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(mContext, R.layout.item_home_bingcommubity_listview, null);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_name.setText(beans.get(position).getName());
        ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
        ImageLoader.getInstance().displayImage( beans.get(position).getPath(),iv_image);
        RadioButton rb = (RadioButton) view.findViewById(R.id.rb_bt);

        TextView tv_dot = (TextView) view.findViewById(R.id.tv_dot__fuck);

        int dotNum = Integer.parseInt(beans.get(position).getUnread());
        if(dotNum>0){
            tv_dot.setVisibility(View.VISIBLE);
            tv_dot.setText(""+dotNum);
        }else{
            tv_dot.setVisibility(View.GONE);
        }

        if(beans.get(position).getVillage_id().equals(Util.getSharedUser(mContext).getString("village_id", "0"))){
            rb.setChecked(true);
        }
        return view;
    }
}
