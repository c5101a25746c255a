/*
 * Lets the user publish a new idle-item exchange post or edit an existing one. The user fills in a
 * title, content, price, end date and any number of pictures, and the form is POSTed to the server
 * with xUtils HttpUtils. Any Intent extras switch the screen into edit mode: the fields are
 * prefilled from the bundle and submission goes to myUpdate instead of declare. Pictures come from
 * the camera or the gallery through chained startActivityForResult calls that pass through the
 * system crop activity. onActivityResult decodes each crop result, saves it with Util.saveImage,
 * records its path in imagepaths and adds a removable thumbnail to ll_add_pictures.
 */
package www.wrt.huishare.w2_home;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.image.SmartImageView;
import com.umeng.common.message.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.activity.domain.IdleDetailsSon;
import www.wrt.huishare.utils.LogUtil;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.ClearEditText;
import www.wrt.huishare.widget.MaxLengthWatcher;

/**
 * 发布闲置交换信息
 * 
 */

public class IdleExchangeIssuedActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Set to this activity in onCreate, so anonymous listeners and HTTP callbacks can pass it as a
	 * Context and call finish() on it.
	 */
	private IdleExchangeIssuedActivity mcontext;
	private ClearEditText et_title;
	private ClearEditText et_content;
	private ClearEditText et_price;
	private ClearEditText et_date;
	private SmartImageView iv_add_pictures;
	private Button bt_declare;
	private ImageView iv_back;
	private Intent mintent;
	private LinearLayout ll_add_pictures;
	private IdleDetailsSon son;
	/**
	 * End date as year-month-day with a 1-based month, e.g. a month field of 0 is written as 1; it
	 * is sent as passTime when posting and pass_time when modifying.
	 */
	protected String date;
	/**
	 * Midnight of the chosen end day; onClick compares it with the current time before submitting.
	 */
	private Date endDate;
	private Calendar mycalendar;
	/**
	 * End date parts with a 0-based month, as Calendar and DatePicker use it; they also seed the
	 * DatePickerDialog each time it is opened.
	 */
	private int day;
	private int year;
	private int month;
	private Date mydate;
	/**
	 * Non-null whenever the launching Intent carried any extras at all, and that alone selects
	 * edit mode here, in initview and in onClick.
	 */
	private Bundle bundle;// 保存传过来的值
	/**
	 * Target file URI shared by the camera or album launch and the crop step: crop is told to
	 * write its output here, and the result branches decode from it.
	 */
	private Uri uri1;
	private File caremaphotoFile;// 相机照片文件
	/**
	 * Kept so the crop-result branches can rebuild the camera file path and read its EXIF
	 * orientation.
	 */
	private String cameraPicName;// 相机拍摄照片名
	/**
	 * 用户输入的发布内容
	 */
	protected String title_zh;
	protected String content_zh;
	private String price_zh;
	private String imagepath_zh;
	private String[] images_zh;
	private String[] pics;
	/**
	 * 修改时传入的原信息
	 */
	private String fetchId_my;
	private String title_my;
	private String content_my;
	private String pass_time_my;
	private String price_my;
	private String pic_my;
	private String author_my;
	/**
	 * 头部可以动态改变的字段
	 */
	private TextView tv_top_title;
	/************* 图片请求码 *******************************/
	private final int CHOOSE_TAKE_PHOTO = 100;// 定义照相标识
	private final int CHOOSE_MEDIA_PHOTO = 101;// 定义进入选择图片标识
	private final int TAKE_PHOTO_CROP = 102;// 定义剪切标识
	private final int CHOOSE_BIG_PICTURE = 201;// 定义相册图片剪切结果标识
	private final int CROP_BIG_PICTURE = 202;// 定义拍照剪切照片
	private final int GALLERY = 203;// 定义从相册选择照片

	// 定义相册中源目录图像Data对象
	private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	// 定义一个list集合存储相机图片路径
	private ArrayList<String> imagepaths = new ArrayList<String>();

	/**
	 * 日期选择事件监听,注意导入的是android.app.DatePickerDialog包
	 */
	private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int myyear, int monthOfYear,
				int dayOfMonth) {
			// Stores the picked parts so a reopened picker starts from them.
			year = myyear;
			month = monthOfYear;
			day = dayOfMonth;

			// Date counts years from 1900 and takes a 0-based month, which gives midnight of the
			// chosen day. Picking today therefore fails the end-date check in onClick, because
			// that midnight is already past.
			endDate = new Date(year - 1900, monthOfYear, dayOfMonth);

			updateDate();
		}

		private void updateDate() {
			et_date.setText("结束日期：" + year + "-" + (month + 1) + "-" + day);
			// The 0-based month plus 1 gives the calendar month that the server receives.
			date = year + "-" + (month + 1) + "-" + day;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_idle_exchange_issued);
		Log.e("MyTag", "发布闲置交换");
		/********** 获取点击过来的值 ***********/
		Intent intent = getIntent();
		bundle = intent.getExtras();

		// getExtras returns null when the Intent has no extras, so only then does the screen act
		// as a new post.
		if (bundle != null) {
			fetchId_my = bundle.getString("fetchId");
			title_my = bundle.getString("title");
			content_my = bundle.getString("content");
			pass_time_my = bundle.getString("pass_time");
			price_my = bundle.getString("price");
			images_zh = bundle.getStringArray("images");
		} else {
			System.out.println("为空了........................");
		}
		mcontext = this;
		// Runs after bundle is read, because initview switches to edit mode based on it.
		initview();
	}

	private void initview() {
		Log.e("MyTag", "发布闲置交换  initview()初始化信息");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_top_title = (TextView) findViewById(R.id.tv_xiugaititle);

		et_title = (ClearEditText) findViewById(R.id.et_title);
		et_title.addTextChangedListener(new MaxLengthWatcher(20, et_title));

		et_content = (ClearEditText) findViewById(R.id.et_content);
		et_content.addTextChangedListener(new MaxLengthWatcher(200, et_content));
		et_content.setSingleLine(false); // 设置不为单行显示 可以设置多行显示
		et_content.setHorizontallyScrolling(false);

		et_price = (ClearEditText) findViewById(R.id.et_price);
		et_price.addTextChangedListener(new MaxLengthWatcher(5, et_price));
		ll_add_pictures = (LinearLayout) findViewById(R.id.ll_add_pictures);
		iv_add_pictures = (SmartImageView) findViewById(R.id.iv_add_pictures);
		iv_add_pictures.setOnClickListener(this);

		et_date = (ClearEditText) findViewById(R.id.et_date);
		et_date.setFocusable(false);// 编辑框不可直接输入
		// Clicks go to onClick, which opens a DatePickerDialog seeded from year, month and day.
		et_date.setOnClickListener(this);
		/******************** 默认结束日期为当前日期后30天 **********************/
		mycalendar = Calendar.getInstance(Locale.CHINA);
		mydate = new Date();
		mycalendar.setTime(mydate);
		// add rolls the month and year over as needed, so 30 days from late in a month lands in
		// the following month.
		mycalendar.add(Calendar.DAY_OF_MONTH, 30);
		/********* 获取默认的时间 ************/
		year = mycalendar.get(Calendar.YEAR);
		month = mycalendar.get(Calendar.MONTH);
		day = mycalendar.get(Calendar.DAY_OF_MONTH);
		/******* 显示在EditText里面 ****************/

		et_date.setText("结束日期:" + year + "-" + (month + 1) + "-" + day);
		date = year + "-" + (month + 1) + "-" + day;
		// Built the same way as in the picker listener, so the default end date, 30 days ahead,
		// passes the not-before-now check.
		endDate = new Date(year - 1900, month, day);
		bt_declare = (Button) findViewById(R.id.bt_declare);
		bt_declare.setOnClickListener(this);
		/********* 修改信息的时候,执行以下操作 *************/
		if (bundle != null) {
			// Edit mode prefills from the bundle. formatString cuts the price at its last dot,
			// e.g. 5.00 becomes 5, and calls contains on price_my, so that extra must be present.
			et_title.setText(title_my);
			et_content.setText(content_my);
			et_price.setText(formatString(price_my));
			bt_declare.setText("修改");
			tv_top_title.setText("修改信息交换");
			// Thumbnails and paths start empty in edit mode, so only pictures added in this
			// session are uploaded with the modification.
			ll_add_pictures.removeAllViews();
			imagepaths.clear();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_add_pictures:// 图片添加事件
			/******************** 弹出照片选择对话框提示用户直接进行拍照或者从相册选择图片进行添加 ********************/
			final AlertDialog dialog = new AlertDialog.Builder(mcontext)
					.create();
			// The custom layout is set on the window after show(), so the dialog displays the
			// take-photo, album and cancel rows found below.
			dialog.show();
			Window window = dialog.getWindow();
			window.setContentView(R.layout.dialog_pictures);

			LinearLayout rl_pz = (LinearLayout) window.findViewById(R.id.rl_pz);
			LinearLayout rl_xc = (LinearLayout) window.findViewById(R.id.rl_xc);
			RelativeLayout rl_qx = (RelativeLayout) window
					.findViewById(R.id.rl_qx);

			rl_pz.setOnClickListener(new OnClickListener() {
				// 拍照
				@Override
				public void onClick(View v) {
					onCaputure();
					dialog.dismiss();
				}
			});

			rl_xc.setOnClickListener(new OnClickListener() {
				// 相册
				@Override
				public void onClick(View v) {
					onAlbum();
					dialog.dismiss();
				}
			});
			rl_qx.setOnClickListener(new OnClickListener() {
				// 取消
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			break;

		case R.id.et_date:
			/******** Dialog对话框提示用户输入日期 ********/
			DatePickerDialog dpd = new DatePickerDialog(mcontext, Datelistener,
					year, month, day);
			dpd.show();
			break;
		case R.id.bt_declare:
			// Inputs are trimmed, so fields holding only whitespace count as empty in the checks
			// below.
			title_zh = et_title.getText().toString().trim();
			content_zh = et_content.getText().toString().trim();
			price_zh = et_price.getText().toString().trim();

			// The checks run in this order and only the first failure is toasted: title, content,
			// price, network, then an end date not before now.
			if (Util.isEmpty(title_zh)) {
				Util.Toast(mcontext, "请输入标题");
			} else if (Util.isEmpty(content_zh)) {
				Util.Toast(mcontext, "请输入内容");
			} else if (Util.isEmpty(price_zh)) {
				Util.Toast(mcontext, "请输入交换价格");
			} else if (!Util.checkNet(mcontext)) {
				Util.Toast(mcontext, "网络不可用");
			} else if (endDate.getTime() < new Date(System.currentTimeMillis())
					.getTime()) {
				Util.Toast(mcontext, "结束时间不能小于当前时间");
			} else {
				// Without extras a new post is sent through declare; otherwise the post identified
				// by fetchId_my is modified.
				if (bundle == null) {
					declare();
				} else {
					myUpdate();

				}
			}

			break;
		}
	}

	/**
	 * 启动相机拍照,并且对拍摄的图片进行剪裁
	 */
	public void onCaputure() {
		// With no external storage there is nowhere to give the camera an output file, so a toast
		// is shown instead.
		if (Util.onCheckSDScardExist()) {
			mintent = new Intent("android.media.action.IMAGE_CAPTURE");
			// The millisecond timestamp keeps each shot in its own file, and the name is kept in
			// the field for the later EXIF lookup.
			cameraPicName = System.currentTimeMillis() + ".png";
			caremaphotoFile = new File(
					Environment.getExternalStorageDirectory()
							+ "/wrtapp/image/carema_" + cameraPicName);
			if (!caremaphotoFile.getParentFile().exists()) {// 不存在目录，创建
				caremaphotoFile.getParentFile().mkdirs();
			}
			// uri1 is where the camera writes, and in the CHOOSE_TAKE_PHOTO branch it is both the
			// crop input and the crop output.
			uri1 = Uri.fromFile(caremaphotoFile);
			/**
			 * 依次设置自动对焦、非全屏、不显示操作图标以及拍好后存储图片的URI
			 */
			mintent.putExtra("autofocus", true);
			mintent.putExtra("fullScreen", false);
			mintent.putExtra("showActionIcons", false);
			mintent.putExtra(MediaStore.EXTRA_OUTPUT, uri1);
			// 启动相机，请求码为CHOOSE_TAKE_PHOTO
			startActivityForResult(mintent, CHOOSE_TAKE_PHOTO);
		} else {
			Toast.makeText(mcontext, "请检查您的sd卡是否插入", 1000).show();
		}
	}

	/**
	 * 从相册选择获取图片，然后进行剪贴
	 * 
	 */
	public void onAlbum() {
		// Does nothing when external storage is absent.
		if (Util.onCheckSDScardExist()) {
			/**
			 * 设置剪切后图片的存储位置
			 */
			String cameraPicName = System.currentTimeMillis() + ".png";
			// These locals shadow the fields, so cameraPicName keeps its camera value. Only uri1
			// changes, pointing at a new file under a different directory for the crop step to
			// write.
			File caremaphotoFile = new File(
					Environment.getExternalStorageDirectory()
							+ "/testimage/image/carema_" + cameraPicName);
			if (!caremaphotoFile.getParentFile().exists()) {// 不存在目录，创建
				caremaphotoFile.getParentFile().mkdirs();
			}
			uri1 = Uri.fromFile(caremaphotoFile);
			// ACTION_PICK on the external images collection lets the user choose one image, whose
			// URI comes back in the GALLERY result.
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			// 启动一个带有返回值的Activity，请求码为GALLERY
			startActivityForResult(intent, GALLERY);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Camera flow: CHOOSE_TAKE_PHOTO starts crop and CROP_BIG_PICTURE adds the picture. Album
		// flow: GALLERY starts crop and CHOOSE_BIG_PICTURE adds the picture.
		switch (requestCode) {
		case CHOOSE_TAKE_PHOTO:// 当点击拍照进入这个方法，并且结果码resultCode是活动结果代码
			if (resultCode == RESULT_OK) {
				/***** 启动系统自带的裁剪器对拍照照片进行剪贴 ********/
				Intent intent = new Intent("com.android.camera.action.CROP");
				// Crop is asked to read and to write the same file at uri1, so its output goes
				// over the photo the camera just saved.
				intent.setDataAndType(uri1, "image/*");
				// crop为true是设置在开启的intent中设置显示的view可以剪切
				intent.putExtra("crop", "true");
				// aspectX aspectY 是宽高的比例，这里为4:3

				intent.putExtra("aspectX", 4);
				intent.putExtra("aspectY", 3);
				// outputX,outputY 是剪裁图片的宽高
				intent.putExtra("outputX", 800);
				intent.putExtra("outputY", 600);
				/**
				 * return-data为false时不直接返回bitmap数据，裁剪结果写入output指定的URI
				 */

				intent.putExtra("scale", true);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri1); // 裁剪结果输出到uri1
				intent.putExtra("return-data", false);
				intent.putExtra("outputFormat",
						Bitmap.CompressFormat.JPEG.toString());
				intent.putExtra("noFaceDetection", true);
				startActivityForResult(intent, CROP_BIG_PICTURE);

			}

			break;
		case CHOOSE_MEDIA_PHOTO:
			if (resultCode == RESULT_OK) {
				if (data != null) { // 这里是有些拍照后的图片是直接存放到Uri中的，有些是存放到Intent中的
					Bitmap bitmap = (Bitmap) data.getExtras().get("data");// 在这里获取裁剪后的图
					String imagepath = Util.saveImage(bitmap, mcontext);
					imagepaths.add(imagepath);// 添加到图片路径集合中
					View more = View.inflate(mcontext,
							R.layout.at_evaluation_goods_image, null);
					ImageView iv_one = (ImageView) more
							.findViewById(R.id.iv_more);
					iv_one.setImageBitmap(bitmap);
					ll_add_pictures.addView(more);// 把图片动态添加到这里
					more.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							imagepaths.remove(imagepath);// 删除指定图片路径
							ll_add_pictures.removeView(more);// 删除指定VIEW
						}
					});
				}
				break;
			}
			// 结果码不是RESULT_OK时落入相册剪切结果分支,该分支只处理RESULT_OK,故不添加图片
		case CHOOSE_BIG_PICTURE:
			// uri1 here is the crop output file prepared in onAlbum, and decodeUriAsBitmap returns
			// null if that file cannot be opened.
			if (uri1 != null && resultCode == RESULT_OK) {
				Bitmap bitmap = decodeUriAsBitmap(uri1);
				String imagepath = Util.saveImage(bitmap, mcontext);
				imagepaths.add(imagepath);// 添加到图片路径集合中
				View more = View.inflate(mcontext,
						R.layout.at_evaluation_goods_image, null);
				ImageView iv_one = (ImageView) more.findViewById(R.id.iv_more);
				iv_one.setImageBitmap(bitmap);
				ll_add_pictures.addView(more);// 把图片动态添加到这里
				more.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Removing both the path and the view keeps imagepaths and the thumbnails
						// in step, so a removed picture is not uploaded. remove(Object) drops the
						// first equal path.
						imagepaths.remove(imagepath);// 删除指定图片路径
						ll_add_pictures.removeView(more);// 删除指定VIEW
					}
				});
			}

			break;
		case TAKE_PHOTO_CROP:
			if (data != null) { // 这里是有些拍照后的图片是直接存放到Uri中的，有些是存放到Intent中的
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");// 在这里获取裁剪后的图
				/***** 读取相片的旋转角度，然后把它纠正过来 *******/
				int degree = getBitMapDegree(Environment
						.getExternalStorageDirectory()
						+ "/wrtapp/image/carema_" + cameraPicName);
				Bitmap rBitmap = rotateBitmapByDegree(bitmap, degree);
				String imagepath2 = Util.saveImage(rBitmap, mcontext);
				imagepaths.add(imagepath2);// 添加到图片路径集合中
				View more = View.inflate(mcontext,
						R.layout.at_evaluation_goods_image, null);
				ImageView iv_one = (ImageView) more.findViewById(R.id.iv_more);
				iv_one.setImageBitmap(rBitmap);// 资源显示
				ll_add_pictures.addView(more);// 把图片动态添加到这里

				final String imagepath = imagepath2;// 为了便于remove
				more.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						imagepaths.remove(imagepath);// 删除指定图片路径
						ll_add_pictures.removeView(more);// 删除指定VIEW
					}
				});
			}

			break;
		case CROP_BIG_PICTURE:
			// The path rebuilt from cameraPicName names the same file as uri1, so its EXIF
			// orientation decides the rotation. For example, ORIENTATION_ROTATE_90 turns the
			// bitmap 90 degrees before it is saved and shown.
			if (uri1 != null) {
				Bitmap bitmap = decodeUriAsBitmap(uri1);
				/***** 读取相片的旋转角度，然后把它纠正过来 *******/
				int degree = getBitMapDegree(Environment
						.getExternalStorageDirectory()
						+ "/wrtapp/image/carema_" + cameraPicName);
				Bitmap rBitmap = rotateBitmapByDegree(bitmap, degree);
				String imagepath = Util.saveImage(rBitmap, mcontext);
				imagepaths.add(imagepath);// 添加到图片路径集合中
				View more = View.inflate(mcontext,
						R.layout.at_evaluation_goods_image, null);
				ImageView iv_one = (ImageView) more.findViewById(R.id.iv_more);
				iv_one.setImageBitmap(rBitmap);
				ll_add_pictures.addView(more);// 把图片动态添加到这里
				more.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						imagepaths.remove(imagepath);// 删除指定图片路径
						ll_add_pictures.removeView(more);// 删除指定VIEW
					}
				});
			}

			break;
		case GALLERY:// 选择的是普通相册时进入
			if (data != null) {
				// getData gives the picked image's URI; crop reads from it and writes to uri1,
				// which onAlbum prepared.
				Uri uri = data.getData();

				// 跳转到系统剪切功能
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(uri, "image/*");
				intent.putExtra("crop", "true");
				// aspectX aspectY 是宽高的比例
				intent.putExtra("aspectX", 4);
				intent.putExtra("aspectY", 3);
				// outputX,outputY 是剪切的图片的宽高
				intent.putExtra("outputX", 800);
				intent.putExtra("outputY", 600);
				intent.putExtra("return-data", false);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri1);
				startActivityForResult(intent, CHOOSE_BIG_PICTURE);// 跳转过去处理后再返回

			}
			break;

		}
	}

	/**
	 * 提交新发布的闲置交换信息,成功后关闭当前界面
	 */
	protected void declare() {
		// 开始编辑发布
		RequestParams params = new RequestParams();
		// s selects the server action. Text values go in the query string, and pictures are
		// attached as body parts.
		params.addQueryStringParameter("s", "survey/fetchAdd");
		params.addQueryStringParameter("version", "1");// api版本
		// User fields come from the shared user preferences, and a missing key yields null.
		params.addQueryStringParameter("propertyId", Util.getSharedUser(mcontext)
				.getString("property_id", null));
		params.addQueryStringParameter("villageId", Util.getSharedUser(mcontext)
				.getString("village_id", null));
		params.addQueryStringParameter("userId", Util.getSharedUser(mcontext)
				.getString("user_id", null));
		params.addQueryStringParameter("userName", Util.getSharedUser(mcontext)
				.getString("nickname", null));
		params.addQueryStringParameter("title", title_zh);
		params.addQueryStringParameter("content", content_zh);
		params.addQueryStringParameter("price", price_zh);
		params.addQueryStringParameter("passTime", date);// 结束日期
		// phone is filled from the stored user_name value.
		params.addQueryStringParameter("phone", Util.getSharedUser(mcontext)
				.getString("user_name", null));

		// Each picture gets an indexed name in imagepaths order, e.g. three pictures are sent as
		// picture0, picture1 and picture2.
		if (imagepaths != null && imagepaths.size() > 0) {
			for (int i = 0; i < imagepaths.size(); i++) {
				// 每张图片使用带序号的参数名,以区分多张图片
				params.addBodyParameter(
						"picture" + i + "", new File(imagepaths.get(i)));
			}
		}

		HttpUtils http = new HttpUtils();
		// HttpUtils calls onStart, then either onSuccess or onFailure, and both of those dismiss
		// the waiting dialog shown in onStart.
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params,
				new RequestCallBack<String>() {
					// 开始提交
					@Override
					public void onStart() {
						showWaitingDialog("正在提交您的申报...");
					}

					// 请求成功,返回JSON数据,可以分析结果
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = String.valueOf(responseInfo.result);
						LogUtil.s("my result:" + result);
						dismissWaitingDialog();
						// 判断是否发布成功
						if (Util.isEmpty(result)) {
							Util.Toast(mcontext, "您的申报提交失败");
						} else {
							try {
								JSONObject json = new JSONObject(result);
								if (json.has("success")
										&& json.getInt("success") == 1) {
									showSuccessfulDialog(""
											+ json.optString("msg"));
									// Keeps the success dialog up for 2000 ms, then closes it and
									// finishes the activity.
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											dismissSuccessfulDialog();
											mcontext.finish();
										}
									}, 2000);
								} else {
									Util.Toast(mcontext,
											"" + json.optString("msg"));
								}
							} catch (JSONException e) {
								// Unparseable JSON, or a success field that is not a number, ends
								// here with the failure toast.
								e.printStackTrace();
								Util.Toast(mcontext, "您的申报提交失败");
							}
						}
					}

					// 请求失败
					@Override
					public void onFailure(HttpException error, String msg) {
						dismissWaitingDialog();
						Util.Toast(mcontext, "您的申报提交失败");
					}
				});

	}

	/**
	 * 修改发布信息
	 */
	public void myUpdate() {

		RequestParams params = new RequestParams();
		// Modification sends only fetchId, the text fields, the end date and the price, with no
		// user or location fields, and names the date key pass_time.
		params.addQueryStringParameter("s", "Survey/fetchModify");
		params.addQueryStringParameter("version", "1");// api版本
		params.addQueryStringParameter("fetchId", fetchId_my);
		params.addQueryStringParameter("title", title_zh);
		params.addQueryStringParameter("content", content_zh);
		params.addQueryStringParameter("pass_time", date);// 结束日期
		params.addQueryStringParameter("price", price_zh);

		if (imagepaths != null && imagepaths.size() > 0) {
			for (int i = 0; i < imagepaths.size(); i++) {
				// 每张图片使用带序号的参数名,以区分多张图片
				params.addBodyParameter(
						"picture" + i + "", new File(imagepaths.get(i)));
			}
		}
		LogUtil.s(fetchId_my + "," + title_zh + "," + content_zh + ","
				+ date + "," + price_zh);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params,
				new RequestCallBack<String>() {
					// 开始提交
					@Override
					public void onStart() {
						showWaitingDialog("正在提交您的修改...");
					}

					// 请求成功,返回JSON数据,可以分析结果
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = String.valueOf(responseInfo.result);
						LogUtil.s("----" + result);
						dismissWaitingDialog();
						// 判断是否修改成功
						if (Util.isEmpty(result)) {
							Util.Toast(mcontext, "您的修改提交失败");
						} else {
							try {
								JSONObject json = new JSONObject(result);
								if (json.has("success")
										&& json.getInt("success") == 1) {
									showSuccessfulDialog(""
											+ json.optString("msg"));
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											dismissSuccessfulDialog();
											mcontext.finish();
										}
									}, 2000);
								} else {
									// Unlike declare, a rejected modification shows this fixed
									// message rather than the server's msg.
									Util.Toast(mcontext,
											"您的修改提交失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Util.Toast(mcontext, "您的修改提交失败");
							}
						}
					}

					// 请求失败
					@Override
					public void onFailure(HttpException error, String msg) {
						dismissWaitingDialog();
						Util.Toast(mcontext, "您的修改提交失败");
					}
				});

	}

	/**
	 * 获取一个图片的旋转角
	 * 
	 * @param filepath
	 * @return
	 */
	public int getBitMapDegree(String filepath) {

		// Stays 0 when the file cannot be read, when the tag is missing or normal, or for any
		// orientation value besides the three plain rotations.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(filepath);

			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}

		} catch (IOException e) {
			e.printStackTrace();

		}
		return degree;
	}

	/**
	 * 旋转一个图片
	 * 
	 * @param bm
	 * @param orientationDegree
	 * @return
	 */
	public Bitmap rotateBitmapByDegree(Bitmap bm, int orientationDegree) {
		Bitmap returnBm = null;
		Matrix matrix = new Matrix();
		// createBitmap with this matrix and filtering sizes the result to the rotated bounds, so
		// an 800 by 600 bitmap turned 90 degrees comes back 600 by 800.
		matrix.postRotate(orientationDegree);
		try {
			returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
					bm.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
		}
		// On OutOfMemoryError the unrotated bitmap is returned as is.
		if (returnBm == null) {
			returnBm = bm;
		}
		// The source is recycled only when a distinct bitmap was produced, so the bitmap being
		// returned is never recycled here.
		if (bm != returnBm) {
			bm.recycle();
		}
		return returnBm;
	}

	/****
	 * 将传递过来5.00后缀为00的数据变为5
	 * 
	 * @return
	 */
	public String formatString(String s) {
		// Cuts at the last dot, so 5.00 gives 5, but 12.50 also gives 12; a string without a dot
		// comes back unchanged.
		String result = s;
		if (s.contains(".")) {
			int doc = s.lastIndexOf(".");
			result = s.substring(0, doc);
		}

		return result;
	}

	/**
	 * 从网络上获取图片地址,然后转化为Bitmap
	 * 
	 * @param url
	 * @return
	 */
	@SuppressWarnings("unused")
	private Bitmap returnBitmap(String url) {
		// Connects and reads on the calling thread, and returns null when an IOException occurs or
		// the stream cannot be decoded.
		URL fileUrl = null;
		Bitmap bitmap = null;

		try {
			fileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		try {
			HttpURLConnection conn = (HttpURLConnection) fileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();

			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;

	}

	/**
	 * 将图片内容解析成bitmap
	 * 
	 * @param uri
	 * @return
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		// Returns null if the URI cannot be opened or if BitmapFactory cannot decode the stream;
		// the finally block closes the stream whenever it was opened.
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(is);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
}
