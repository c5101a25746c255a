/*
 * Inflates the home layout and makes the fragment the click listener of eight tiles, so a tap on
 * any of them reaches onClick, which picks a branch by view id.
 */
package www.wrt.huishare.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import www.wrt.huishare.R;

public class HomeFragment extends BaseFragment implements OnClickListener{
	private RelativeLayout shequ_zhangdan,shequdiaocha,linlihuodong,shequzixun,xianzhijiaohuan,shequtongxun,wuguanfuwu,linlipinche;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ft_home, null);
		// Views are found in the newly inflated view, so they are bound before the view is
		// attached to the activity.
		initViews(view);
		return view;
	}
	
	private void initViews(View view){
		shequ_zhangdan = (RelativeLayout) view.findViewById(R.id.shequ_zhangdan);
		shequdiaocha = (RelativeLayout) view.findViewById(R.id.shequdiaocha);
		linlihuodong = (RelativeLayout) view.findViewById(R.id.linlihuodong);
		shequzixun = (RelativeLayout) view.findViewById(R.id.shequzixun);
		xianzhijiaohuan = (RelativeLayout) view.findViewById(R.id.xianzhijiaohuan);
		shequtongxun = (RelativeLayout) view.findViewById(R.id.shequtongxun);
		wuguanfuwu = (RelativeLayout) view.findViewById(R.id.wuguanfuwu);
		linlipinche = (RelativeLayout) view.findViewById(R.id.linlipinche);
		shequ_zhangdan.setOnClickListener(this);
		shequdiaocha.setOnClickListener(this);
		linlihuodong.setOnClickListener(this);
		shequzixun.setOnClickListener(this);
		xianzhijiaohuan.setOnClickListener(this);
		shequtongxun.setOnClickListener(this);
		wuguanfuwu.setOnClickListener(this);
		linlipinche.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
			// Each case matches one tile id and leaves the switch with break; ids not listed go to
			// default.
			switch (v.getId()) {
			case R.id.shequ_zhangdan:
				
				break;
			case R.id.shequdiaocha:
				
				break;
			case R.id.linlihuodong:
				
				break;
			case R.id.shequzixun:
				
				break;
			case R.id.xianzhijiaohuan:
				
				break;
			case R.id.shequtongxun:
				
				break;
			case R.id.wuguanfuwu:
				
				break;
			case R.id.linlipinche:
				
				break;

			default:
				break;
			}
	}
	
}
