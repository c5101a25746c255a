/*
 * Lets the user view and reorder the native SIP stack's audio or video codec list; an int intent
 * extra picks which list. onCreate reads that type and fills preCodesItems from getAudioForm or
 * getVideoForm, which ask wrtsip for codec handles and their name, rate and channels. Each row's
 * checked state is read from default SharedPreferences, keyed by the same text the row shows.
 * Dragging a row moves it in the adapter and passes the move to wrtsip. onDestroy replaces the
 * stored list for the saved username.
 */
package com.lansato.sip.ui.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.mobeta.android.dslv.DragSortListView;
import com.lansato.sip.adapter.PreCodesEditerAdapter;
import com.lansato.sip.adapter.item.Audio_form_pre;
import com.lansato.sip.adapter.item.PreCodesItem;
import com.lansato.sip.adapter.item.Video_form_pre;
import com.lansato.sip.sql.CodesConfigHelper;
import com.lansato.sip.ui.TitleView;

import java.util.ArrayList;

import org.linphone.wrtsip;

import www.wrt.huishare.R;

public class PreCodesEditerActivity extends Activity implements DragSortListView.DropListener,AdapterView.OnItemClickListener {
	private ArrayList<PreCodesItem> preCodesItems;	
	private PreCodesEditerAdapter preCodesEditerAdapter;
	private DragSortListView dragSortListView;
	private TitleView titleView;
	private SharedPreferences sharedPreferences;
	/**
	 * Holds TYPE_AUDIO or TYPE_VIDEO from the intent, or -1 when the extra is absent; onCreate,
	 * onDestroy and both init paths branch on it.
	 */
	private int FLAG_CODES_TYPE;
	public static final int TYPE_AUDIO=0;
	public static final int TYPE_VIDEO=1;
	public static final String CODES_TYPE="codes_type";
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FLAG_CODES_TYPE=this.getIntent().getIntExtra(CODES_TYPE, -1);
		// finish() does not end this method: the rest of onCreate still runs. With -1 neither init
		// branch below matches, so the list stays empty, and onDestroy saves nothing.
		if(FLAG_CODES_TYPE==-1){this.finish(); }
		setContentView(R.layout.activity_codes_editer_cloud);
		
		sharedPreferences=PreferenceManager.getDefaultSharedPreferences(this);
		preCodesItems=new ArrayList<PreCodesItem>();
		preCodesEditerAdapter=new PreCodesEditerAdapter(this, preCodesItems);
		dragSortListView=(DragSortListView) findViewById(R.id.listview);
		
		titleView=(TitleView) findViewById(R.id.titleView);
		titleView.setTitle(R.string.config_codes_format);
		
		titleView.setLeftButton(R.string.return_, new TitleView.OnLeftButtonClickListener() {
			
			@Override
			public void onClick(View button) {
				
				PreCodesEditerActivity.this.finish();
			}
		});
		
		titleView.setRightButton(R.string.sort, new TitleView.OnRightButtonClickListener() {
			
			@Override
			public void onClick(View button) {
				
				Button mRightBtn=(Button) titleView.findViewById(R.id.right_btn);
				
				// The button's label doubles as the mode state: showing the sort text means drag
				// is currently off. The adapter's drag flag is flipped after either branch, so
				// label and flag stay paired only while both start in non-drag mode.
				if(mRightBtn.getText().equals(getString(R.string.sort))){
					//切换成排序模式
					mRightBtn.setText(R.string.finish);
					
				}else{
					mRightBtn.setText(R.string.sort);
				}
				
				preCodesEditerAdapter.setDragEnabled(dragSortListView, !preCodesEditerAdapter.getDragEnabled());
			}
		});
		
		dragSortListView.setAdapter(preCodesEditerAdapter);
				dragSortListView.setDropListener(this);
				dragSortListView.setOnItemClickListener(this);
				if(FLAG_CODES_TYPE==TYPE_AUDIO){
					initAudio();
				}else
				if(FLAG_CODES_TYPE==TYPE_VIDEO){
					initVideo();
				}
		
		
	}
	
	
	
	@Override
	protected void onDestroy() {
		
		// Saving needs a stored username. Without one, the reorder done through wrtsip during
		// drops is still applied, but neither the order nor the list is written.
		String username=sharedPreferences.getString("username",null);			
		if(username!=null){
			//清除原来的设置
			if(FLAG_CODES_TYPE==TYPE_AUDIO){
				// Clearing first makes the save a full replacement of this user's list of this
				// type, in the current adapter order, rather than an addition to it.
				CodesConfigHelper.clear(getApplicationContext(), username,TYPE_AUDIO);	
				CodesConfigHelper.save2SqlCodesList(getApplicationContext(), username,TYPE_AUDIO, preCodesItems);
				
			}
			else if(FLAG_CODES_TYPE==TYPE_VIDEO){
				CodesConfigHelper.clear(getApplicationContext(), username,TYPE_VIDEO);
				CodesConfigHelper.save2SqlCodesList(getApplicationContext(), username,TYPE_VIDEO, preCodesItems);
			
			}			
			
			
		}
		
		
		
		super.onDestroy();
	}



	private void initAudio(){
		
		Audio_form_pre[] audio_form_pres=getAudioForm();
		
			for(int i=0;i<audio_form_pres.length;i++){
				Audio_form_pre item=audio_form_pres[i];
				// The preference key is the displayed text: a codec named X with rate 8000 and 1
				// channel gives "X 8000 1". A key that was never stored defaults to true, so new
				// codecs show as checked.
				String codesMime=item.getName()+" "+item.getRate()+" "+item.getChannels();
				boolean status=sharedPreferences.getBoolean(codesMime, true);
					PreCodesItem preCodesItem=new PreCodesItem();
					preCodesItem.setName(codesMime);					
					preCodesItem.setChecked(status);
					// The long handle from wrtsip is kept so drop() can hand the same codec back
					// to wrtsip.wrtsipcodecsmove.
					preCodesItem.setPointer(item.getPointer());
					
					preCodesItems.add(preCodesItem);
			}
		
		preCodesEditerAdapter.notifyDataSetChanged();
		
	
		
	}
	
	private void initVideo(){
		
		Video_form_pre[] video_form_pres=getVideoForm();
		
			for(int i=0;i<video_form_pres.length;i++){
				Video_form_pre item=video_form_pres[i];
				// Video keys leave out channels, so a video codec named X at rate 90000 is keyed
				// "X 90000".
				String codesMime=item.getName()+" "+item.getRate();
				boolean stts=sharedPreferences.getBoolean(codesMime, true);
					PreCodesItem preCodesItem=new PreCodesItem();
					preCodesItem.setName(codesMime);					
					preCodesItem.setChecked(stts);
					preCodesItem.setPointer(item.getPointer());
					
					preCodesItems.add(preCodesItem);
			}
			
			preCodesEditerAdapter.notifyDataSetChanged();
			
	}	


	
	/**
	 * 获取视频编码模式列表
	 */
	public static Video_form_pre[] getVideoForm(){
		Video_form_pre[] video_form;
		int i,num;
		long[] list;
		// One form is built per handle, in the order wrtsip returns them. Enable is always set
		// true here; the screen takes its checked state from preferences instead.
		list = wrtsip.wrtsipgetvideocodecs();
		num=list.length;
		video_form=new Video_form_pre[list.length];
		for (i=0;i<num;i++) {
			video_form[i]=new Video_form_pre(); 
			video_form[i].setPointer(list[i]);
			video_form[i].setName(wrtsip.wrtsipfindpayloadtypemime(list[i]));
			video_form[i].setRate(wrtsip.wrtsipfindpayloadtyperate(list[i]));
			video_form[i].setEnable(true);
		};
		return video_form;
	}
	
	/**
	 * 获取音频编码模式列表
	 */
	public static Audio_form_pre[] getAudioForm(){
		Audio_form_pre[] audio_form;
		int i,num;
		long[] list;
		list = wrtsip.wrtsipgetaudiocodecs();
		num=list.length;
		audio_form=new Audio_form_pre[list.length];
		for (i=0;i<num;i++) {
			audio_form[i]=new Audio_form_pre(); 
			audio_form[i].setPointer(list[i]);
			audio_form[i].setName(wrtsip.wrtsipfindpayloadtypemime(list[i]));
			audio_form[i].setRate(wrtsip.wrtsipfindpayloadtyperate(list[i]));
			audio_form[i].setChannels(wrtsip.wrtsipfindpayloadtypechannels(list[i]));
			audio_form[i].setEnable(true);
		};
		return audio_form;
	}



	

	@Override
	/**
	 * 拖动列表时有效
	 */
	public void drop(int from, int to) {
		// from and to are adapter positions; the item is removed and reinserted so later rows
		// shift by one.
		PreCodesItem preCodesItem=(PreCodesItem) preCodesEditerAdapter.getItem(from);
		preCodesEditerAdapter.remove(preCodesItem);
		preCodesEditerAdapter.insert(preCodesItem, to);
		
		// The step is the signed distance of the move: dragging from 4 to 1 gives 3, and from 1 to
		// 4 gives -3. It is passed to wrtsip together with the codec's handle.
		int moveStep=from-to;
		
		Log.e("", "移动："+moveStep);
		
		wrtsip.wrtsipcodecsmove(preCodesItem.getPointer(), moveStep);
		
	}



	/**
	 * Row clicks are received but do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	
}
