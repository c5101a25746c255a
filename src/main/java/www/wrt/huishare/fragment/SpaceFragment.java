/*
 * Shows the user's space screen: a round avatar set to the launcher icon and six menu rows, each
 * of which opens an activity when tapped. onActivityCreated finds the views in the host activity
 * and registers this fragment as the click listener for all six rows. onClick then picks the
 * target activity from the tapped view's id.
 */
package www.wrt.huishare.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import www.wrt.huishare.R;
import www.wrt.huishare.w3_space.FeedBackActivity;
import www.wrt.huishare.w3_space.HistoricalRrecordActivity;
import www.wrt.huishare.w3_space.MyCollectionActivity;
import www.wrt.huishare.w3_space.VIPManagementActivity;
import www.wrt.huishare.widget.CircularImage;

/**
 * 我的空间
 */
public class SpaceFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * These rows come from the host activity's view tree and are only set once initviews has run.
	 */
	private LinearLayout ll_me_vip,ll_me_histroy,ll_me_collection,ll_me_help,ll_me_advis,ll_me_aboutus;
	private CircularImage cover_user_photo;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout's root parameters are not resolved against
		// the container.
		return inflater.inflate(R.layout.ft_space,null);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initviews();
	}
	private void initviews() {
		// Looked up through the activity, so the ft_space layout must already be part of it. If
		// the id is not found, findViewById returns null and the next line throws.
		cover_user_photo = (CircularImage) getActivity().findViewById(R.id.cover_user_photo);
		cover_user_photo.setImageResource(R.drawable.ic_launcher);
		ll_me_vip = (LinearLayout) getActivity().findViewById(R.id.ll_me_vip);
		ll_me_histroy = (LinearLayout) getActivity().findViewById(R.id.ll_me_histroy);
		ll_me_collection = (LinearLayout) getActivity().findViewById(R.id.ll_me_collection);
		ll_me_help = (LinearLayout) getActivity().findViewById(R.id.ll_me_help);
		ll_me_advis = (LinearLayout) getActivity().findViewById(R.id.ll_me_advis);
		ll_me_aboutus = (LinearLayout) getActivity().findViewById(R.id.ll_me_aboutus);
		ll_me_vip.setOnClickListener(this);
		ll_me_histroy.setOnClickListener(this);
		ll_me_collection.setOnClickListener(this);
		ll_me_help.setOnClickListener(this);
		ll_me_advis.setOnClickListener(this);
		ll_me_aboutus.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Each case starts a new activity from getActivity(), and ids not listed reach default and
		// do nothing. The history and help rows both open HistoricalRrecordActivity, and the
		// advice and about-us rows both open FeedBackActivity.
		switch (v.getId()) {
		case R.id.ll_me_vip:
			startActivity(new Intent(getActivity(), VIPManagementActivity.class));
			break;
		case R.id.ll_me_histroy:
			startActivity(new Intent(getActivity(),HistoricalRrecordActivity.class));
			break;
		case R.id.ll_me_collection:
			startActivity(new Intent(getActivity(), MyCollectionActivity.class)); 
			break;
		case R.id.ll_me_help:
			// The "help" row opens the order list (MyOrderActivity, i.e. HistoricalRrecordActivity).
			startActivity(new Intent(getActivity(), HistoricalRrecordActivity.class)); 
			break;
		case R.id.ll_me_advis:
			startActivity(new Intent(getActivity(), FeedBackActivity.class)); 
			break;
		case R.id.ll_me_aboutus:
			startActivity(new Intent(getActivity(), FeedBackActivity.class)); 
			break;
		default:
			break;
		}
	}

}
