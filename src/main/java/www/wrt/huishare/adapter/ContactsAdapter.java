/*
 * Binds a list of Contacts to rows showing name, phone and unit, each with a button that writes
 * that contact into the device address book through AddContacts. One OnClick flag, shared by all
 * rows, decides whether the row buttons are shown. The outer button passed to the constructor
 * toggles the flag, and a click on any row button sets it. Bound buttons are remembered in
 * listviews so a change can be applied to every row at once, while getView applies the current
 * flag to rows bound later. The context must be a BaseActivity, since the click handler casts it
 * to show and dismiss dialogs.
 */
package www.wrt.huishare.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.activity.domain.Contacts;
import www.wrt.huishare.utils.AddContacts;

public class ContactsAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Contacts> allList;// 数据源集合
	/**
	 * true hides the per-row export buttons and false shows them; it starts false, so buttons are
	 * visible at first.
	 */
	private boolean OnClick;
	/**
	 * Filled by getView with one entry per bind, so a recycled row's button can be held more than
	 * once.
	 */
	private ArrayList<View> listviews;

	public ContactsAdapter(Context context, ArrayList<Contacts> list, Button bt_export) {
		super();
		this.context = context;
		this.allList = list;
		this.OnClick = false;
		this.listviews = new ArrayList<View>();
		// The outer button is wired at construction, so toggling works even before any row has
		// been bound.
		setOnClickListener(bt_export);
	}

	@Override
	public int getCount() {
		return allList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HolderView holderView;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).
					inflate(R.layout.contacts_listitem, null);
			holderView = new HolderView();
			holderView.name = (TextView) convertView
					.findViewById(R.id.tv_username);
			holderView.phone = (TextView) convertView
					.findViewById(R.id.tv_phone);
			holderView.unit = (TextView) convertView
					.findViewById(R.id.tv_unit);
			holderView.bt_export = (Button) convertView
					.findViewById(R.id.bt_export);


			convertView.setTag(holderView);

		} else {
			holderView = (HolderView) convertView.getTag();
		}

		holderView.name.setText(allList.get(position).getName());
		holderView.phone.setText(allList.get(position).getPhone());
		holderView.unit.setText(allList.get(position).getUnit());
		// Re-applied on every bind because a recycled row keeps whatever visibility it had when it
		// was last shown.
		holderView.bt_export.setVisibility(OnClick ? View.GONE : View.VISIBLE);


		listviews.add(holderView.bt_export);
		final int getPosition = position;
		holderView.bt_export.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is set before hiding so that rows bound afterwards also come up with
				// their buttons hidden.
				OnClick = true;
				for (int i = 0; i < listviews.size(); i++) {
					listviews.get(i).setVisibility(View.GONE);
				}

				((BaseActivity) context).showWaitingDialog("正在添加...");
				AddContacts addContacts = new AddContacts(context);
				// The insert runs on the calling thread between showing and dismissing the waiting
				// dialog.
				addContacts.insert(allList.get(getPosition).getName(),allList.get(getPosition).getPhone(), null, null);
				((BaseActivity) context).dismissWaitingDialog();
				((BaseActivity) context).showSuccessfulDialog("添加成功");

				// The Handler is created on the current thread and closes the success dialog 1000
				// ms later.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						((BaseActivity) context).dismissSuccessfulDialog();
					}
				},1000);
			}
		});

		return convertView;
	}

	class HolderView {
		private TextView name, phone, unit;
		private LinearLayout check_goods;
		private Button bt_export;

	}

	/**
	 * Toggles the shared flag. For example, with the flag false, a press sets it true and every
	 * remembered row button goes GONE; the next press sets it false and makes them VISIBLE again.
	 */
	private void setOnClickListener(Button export) {
		export.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (OnClick) {
					OnClick = false;
					for (int i = 0; i < listviews.size(); i++) {
						listviews.get(i).setVisibility(View.VISIBLE);
					}
				} else {
					OnClick = true;
					for (int i = 0; i < listviews.size(); i++) {
						listviews.get(i).setVisibility(View.GONE);
					}
				}
			}
		});
	}

}
