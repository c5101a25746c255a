package www.wrt.huishare.theshy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import www.wrt.huishare.R;

/**
 *   社区管理页面已绑定小区列表的适配器：小区图片、名称、地址
 */
public class CommunityListViewAdapter extends BaseAdapter {

    private List<CommunityBean> beans;
    private Context mContext;

    public CommunityListViewAdapter(Context context, List<CommunityBean> beans) {
        this.beans = beans;
        this.mContext = context;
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
        View view = convertView != null ? convertView : View.inflate(mContext, R.layout.item_community_listview, null);
        CommunityBean bean = beans.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(bean.getName());
        ((TextView) view.findViewById(R.id.tv_address)).setText(bean.getDetialaddress());
        ImageLoader.getInstance().displayImage(bean.getPath(), (ImageView) view.findViewById(R.id.iv_image));
        return view;
    }
}
