/*
 * Shows a list of comments parsed from the string passed in the starting intent under comment,
 * replacing the frame-animation loading image with the list once the adapter is set. Nothing is
 * fetched here; the network check only chooses between filling the list and showing the no-network
 * image. Parsed items go into a static list shared by every instance, which is cleared before each
 * fill.
 */
package www.wrt.huishare.children;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.activity.domain.Comments;
import www.wrt.huishare.adapter.CommentsAdapter;
import www.wrt.huishare.parser.CommentsParser;
import www.wrt.huishare.utils.Util;

/**
 * 活动：展示美食所有评论
 */
public class CommentsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * iv_sharel also gets this click listener, but onClick handles only iv_back, so tapping it
	 * does nothing.
	 */
	private ImageButton iv_back,iv_sharel;//返回键
	private ImageView imageView,imageView_notchecknet;//提示信息
	private AnimationDrawable ad;//帧动画
	private CommentsActivity context;//当前Activity对象
	private ListView aListView;//列表
	private String comment;//评论数据
	private String merchantid;//商品id


	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_comments);
        comment = getIntent().getStringExtra("comment");
        context = this;
        initviews();
        AppContext.activityList.add(this);
    }
	/**
	 * 实例化布局文件控件增加监听事件
	 */
	private void initviews() {
		//标题栏返回按钮
		iv_back = (ImageButton)findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		iv_sharel = (ImageButton)findViewById(R.id.iv_sharel);			
		imageView =(ImageView)findViewById(R.id.imageView);			
		ad = (AnimationDrawable)imageView.getDrawable();
		imageView_notchecknet =(ImageView)findViewById(R.id.imageView_notchecknet);
		iv_sharel.setOnClickListener(this);
		if(Util.checkNet(context)){
			initListView();
		}else{
			imageView.setVisibility(View.GONE);
			imageView_notchecknet.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//标题栏返回
		case R.id.iv_back:
			context.finish();
			break;
		}
	}
	//评论数据集合
	public static ArrayList<Comments> allList = new ArrayList<Comments>();
	protected CommentsAdapter commentsAdapter;
	/**
	 * 初始化List列表
	 */
	private void initListView() {
		aListView = (ListView) findViewById(R.id.listview_merchantall);
		try {
			// Clearing first keeps items from an earlier opening of this screen out of the shared
			// static list.
			allList.clear();
			CommentsParser CommentsParser = new CommentsParser();
			ArrayList<Comments> merchant = CommentsParser.getComment(comment);
			// A null or empty parse result leaves the list empty, but the adapter is still set, so
			// the screen shows an empty list.
			if (merchant != null) {
				if (!merchant.isEmpty()) {
					allList.addAll(merchant);
				}
			}
			commentsAdapter = new CommentsAdapter(this, allList);
			aListView.setAdapter(commentsAdapter);
			// 进度图取消
			if (ad.isRunning()) {
				ad.stop();
			}
			imageView.setVisibility(View.GONE);
			aListView.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			// On a parse or view error the exception is only logged, so the loading image and list
			// keep whatever state they had.
			e.printStackTrace();
		}
	}
}
