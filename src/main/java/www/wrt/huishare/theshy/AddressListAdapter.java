package www.wrt.huishare.theshy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import www.wrt.huishare.R;

/**
 *   社区通讯录：名称与电话，点一行打开拨号界面
 */
public class AddressListAdapter extends BaseAdapter {

    private List<AddressListBean> beans;
    private Context mContext;

    public AddressListAdapter(Context context, List<AddressListBean> beans) {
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
        View view = convertView != null ? convertView : View.inflate(mContext, R.layout.item_address_book, null);
        final AddressListBean bean = beans.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(bean.getName());
        ((TextView) view.findViewById(R.id.tv_phone)).setText(bean.getPhone());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.getPhone())));
            }
        });
        return view;
    }
}
