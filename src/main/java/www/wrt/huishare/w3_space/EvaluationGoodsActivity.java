/*
 * Lets the user review one goods item that the launching Intent names: a star rating, a text of at
 * least 10 characters, an optional anonymous flag and one picture. A picture comes either from the
 * camera or from the gallery. A camera shot is written to a file and then cropped, and a gallery
 * pick asks for a cropped bitmap directly. Each returned bitmap is saved through Util.saveImage,
 * its path is kept in imagepaths, and a thumbnail is added to ll_add_pictures. submit() posts
 * everything to the API, choosing the action from the "cate" extra. On success it opens
 * MainActivity after one second and finishes this screen.
 */
package www.wrt.huishare.w3_space;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.activity.MainActivity;
import www.wrt.huishare.utils.DownLoadImage;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.ClearEditText;

/**
 * 物品评论
 */

public class EvaluationGoodsActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Same as this; used as the Context for toasts and dialogs and to finish the screen from
     * inside callbacks.
     */
    private EvaluationGoodsActivity mcontext;
    private String goodid;
    private String goodname;
    private String listpic;
    private ImageButton iv_back;
    private ImageView iv_add_pictures, image_good;
    private TextView tv_name_good;
    private RatingBar ratingBar;
    private ClearEditText et_content;
    private CheckBox cb_anonymous;
    private Button bt_submit;
    private LinearLayout ll_add_pictures;

    /**
     * Shared by onCaputure, onAlbum and onActivityResult; each step overwrites it with the next
     * Intent to launch.
     */
    private Intent mintent;

    /**
     * Set by onCaputure just before the camera is launched, and read again when CHOOSE_TAKE_PHOTO
     * returns so the crop step can open the same file.
     */
    private File caremaphotoFile;

    /**
     * Request codes telling onActivityResult which launch is returning; TAKE_PHOTO_CROP is started
     * only from the camera branch.
     */
    private final int CHOOSE_TAKE_PHOTO = 100;
    private final int CHOOSE_MEDIA_PHOTO = 101;
    private final int TAKE_PHOTO_CROP = 102;

    private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
    /**
     * Paths from Util.saveImage, in the order the pictures were added; submit() uploads every
     * entry as a "pic" part.
     */
    private ArrayList<String> imagepaths = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_evaluation_goods);
        mcontext = this;
        if (savedInstanceState != null && savedInstanceState.getString("caremaphotoFile") != null) {
            caremaphotoFile = new File(savedInstanceState.getString("caremaphotoFile"));
        }
        Intent intent = getIntent();
        goodid = intent.getStringExtra("goodid");
        goodname = intent.getStringExtra("goodname");
        // listpic is handed to DownLoadImage for the product thumbnail; goodid and goodname are
        // used as given, with no null check.
        listpic = intent.getStringExtra("listpic");
        initViews();
        AppContext.activityList.add(this);
    }

    private void initViews() {

        iv_back = (ImageButton) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        image_good = (ImageView) findViewById(R.id.image_good);

        // The callback puts whatever drawable DownLoadImage delivers into image_good; the rest of
        // the views are set up without waiting for it.
        DownLoadImage downLoadImage = new DownLoadImage(listpic);
        downLoadImage.loadImage(new DownLoadImage.ImageCallback() {
            @Override
            public void getDrawable(Drawable draw) {
                image_good.setImageDrawable(draw);
            }
        });
        tv_name_good = (TextView) findViewById(R.id.tv_name_good);
        tv_name_good.setText(goodname);

        ratingBar = (RatingBar) findViewById(R.id.ratingBar);

        et_content = (ClearEditText) findViewById(R.id.et_content);

        ll_add_pictures = (LinearLayout) findViewById(R.id.ll_add_pictures);

        iv_add_pictures = (ImageView) findViewById(R.id.iv_add_pictures);
        iv_add_pictures.setOnClickListener(this);
        // Both known cate values make the add-picture button visible; any other value, or no
        // extra, leaves the visibility set by the layout.
        String cate = getIntent().getStringExtra("cate");
        if ("0".equals(cate)) {
            iv_add_pictures.setVisibility(View.VISIBLE);
        } else if ("1".equals(cate)) {
            iv_add_pictures.setVisibility(View.VISIBLE);
        }
        cb_anonymous = (CheckBox) findViewById(R.id.cb_anonymous);

        bt_submit = (Button) findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_submit:
                // Checks run in order: network, then empty text, then length. For example, "good
                // item" has 9 characters and is rejected. Length counts UTF-16 units, so each
                // Chinese character counts as one.
                if (!Util.checkNet(mcontext)) {
                    Util.Toast(mcontext, "网络不可用");
                    return;
                }
                if (Util.isEmpty(et_content.getText().toString())) {
                    Util.Toast(mcontext, "请输入评论内容");
                    return;
                }
                if (et_content.getText().toString().length() < 10) {
                    Util.Toast(mcontext, "你输入评论内容的长度小于10，请重新输入...");
                    return;
                }
                submit();
                break;
            case R.id.iv_add_pictures:
                AlertDialog mAlertDialog;
                // The dialog is shown first and its window content is then replaced with
                // dialog_pictures. The option views are looked up on that window, and each option
                // dismisses the dialog after starting its action.
                mAlertDialog = new AlertDialog.Builder(mcontext).create();
                mAlertDialog.show();
                Window window = mAlertDialog.getWindow();
                window.setContentView(R.layout.dialog_pictures);
                LinearLayout rl_pz = (LinearLayout) window
                        .findViewById(R.id.rl_pz);
                LinearLayout rl_xc = (LinearLayout) window
                        .findViewById(R.id.rl_xc);
                RelativeLayout rl_qx = (RelativeLayout) window
                        .findViewById(R.id.rl_qx);
                rl_pz.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCaputure();
                        mAlertDialog.dismiss();
                    }
                });
                rl_xc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAlbum();
                        mAlertDialog.dismiss();
                    }
                });
                rl_qx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAlertDialog.dismiss();
                    }
                });
                break;
        }
    }

    private void submit() {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // cate is read again from the Intent. With a value other than "0" or "1", no "s" action
        // parameter is added.
        String cate = getIntent().getStringExtra("cate");
        if ("0".equals(cate)) {
            params.addQueryStringParameter("s", "Comment/add");
        } else if ("1".equals(cate)) {
            params.addQueryStringParameter("s", "Comment/vipAdd");
        }
        params.addQueryStringParameter("version", "1");
        params.addQueryStringParameter("goodid", goodid);
        params.addQueryStringParameter("orderId",
                getIntent().getStringExtra("orderId"));
        // user_id comes from the shared user preferences and is sent as null when nothing is
        // stored.
        params.addQueryStringParameter("userid", Util.getSharedUser(mcontext)
                .getString("user_id", null));
        params.addQueryStringParameter("content", et_content.getText()
                .toString());
        // The rating is sent as a float string; for example, four stars gives "4.0".
        params.addQueryStringParameter("star",
                String.valueOf(ratingBar.getRating()));
        // When anonymous is checked, the fixed name 匿名 replaces the stored user_name; userid is
        // still sent either way.
        if (cb_anonymous.isChecked()) {
            params.addQueryStringParameter("userName", "匿名");
        } else {
            params.addQueryStringParameter("userName",
                    Util.getSharedUser(mcontext).getString("user_name", null));
        }
        if (imagepaths != null && imagepaths.size() > 0) {
            for (int i = 0; i < imagepaths.size(); i++) {
                // Each saved image is sent as a file body part under the same key, while the other
                // fields stay query parameters.
                params.addBodyParameter("pic", new File(imagepaths.get(i)));
            }
        }
        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        showWaitingDialog("正在发送请求...");
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // String.valueOf turns a null result into the text "null". That passes the
                        // emptiness check, fails JSON parsing and ends in the failure toast.
                        final String result = String.valueOf(responseInfo.result);
                        Log.i("result", result);
                        dismissWaitingDialog();
                        if (Util.isEmpty(result)) {
                            Util.Toast(mcontext, "评论失败");
                        } else {
                            try {
                                final JSONObject json = new JSONObject(result);
                                // Only an integer success of 1 counts. A 0 or a missing key shows
                                // the server's msg, and optString gives an empty text when msg is
                                // absent.
                                if (json.has("success")
                                        && json.getInt("success") == 1) {
                                    showSuccessfulDialog(json.optString("msg"));
                                    // The one-second delay lets the success dialog be seen before
                                    // MainActivity is opened with action 3 and this activity
                                    // finishes.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            Intent intent = new Intent(mcontext,
                                                    MainActivity.class);
                                            intent.putExtra("action", 3);
                                            startActivity(intent);
                                            mcontext.finish();
                                        }
                                    }, 1000);
                                } else {
                                    Util.Toast(mcontext, json.optString("msg"));
                                }
                            } catch (JSONException e) {
                                Util.Toast(mcontext, "评论失败");
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dismissWaitingDialog();
                        Util.Toast(mcontext, "评论失败");
                    }
                });

    }

    /**
     * 照相
     */
    public void onCaputure() {
        // The photo goes to wrtapp/image/carema_<millis>.png under external storage. Missing
        // parent folders are created first so the camera can write there.
        if (Util.onCheckSDScardExist()) {
            mintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String cameraPicName = System.currentTimeMillis() + ".png";
            caremaphotoFile = new File(Environment
                    .getExternalStorageDirectory()
                    + "/wrtapp/"
                    + "image/"
                    + "carema_" + cameraPicName);

            if (!caremaphotoFile.getParentFile().exists()) {
                caremaphotoFile.getParentFile().mkdirs();
            }
            Uri uri = Uri.fromFile(caremaphotoFile);
            mintent.putExtra("autofocus", true); // 自动对焦
            mintent.putExtra("fullScreen", false); // 全屏
            mintent.putExtra("showActionIcons", false);
            // EXTRA_OUTPUT makes the camera write the full image to caremaphotoFile. The result
            // handler therefore reads that file rather than the returned Intent.
            mintent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(mintent, CHOOSE_TAKE_PHOTO);
        } else {
            Toast.makeText(mcontext, "请检查您的sd卡是否插入", 1000).show();
        }
    }

    /**
     * 相册
     */
    public void onAlbum() {
        // Asks a gallery picker for a 200x200 crop returned as a bitmap in the "data" extra.
        // Without external storage nothing happens and no message is shown.
        if (Util.onCheckSDScardExist()) {
            mintent = new Intent(Intent.ACTION_GET_CONTENT, null);
            mintent.setType("image/*");
            mintent.putExtra("crop", "true");

            mintent.putExtra("aspectX", 2);
            mintent.putExtra("aspectY", 2);
            mintent.putExtra("outputX", 200);
            mintent.putExtra("outputY", 200);
            mintent.putExtra("scale", true); // 黑边

            mintent.putExtra("return-data", true);
            mintent.putExtra("outputFormat",
                    Bitmap.CompressFormat.JPEG.toString());
            mintent.putExtra("noFaceDetection", true); // no face detection
            setResult(RESULT_OK, mintent);
            startActivityForResult(mintent, CHOOSE_MEDIA_PHOTO);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (caremaphotoFile != null) {
            outState.putString("caremaphotoFile", caremaphotoFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CHOOSE_TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    // Passes the captured file to a crop activity with the same 200x200 settings
                    // as the gallery path; its result comes back as TAKE_PHOTO_CROP.
                    mintent = new Intent("com.android.camera.action.CROP");
                    mintent.setDataAndType(Uri.fromFile(caremaphotoFile),
                            "image/*");
                    mintent.putExtra("crop", "true");
                    mintent.putExtra("aspectX", 2);
                    mintent.putExtra("aspectY", 2);
                    mintent.putExtra("outputX", 200);
                    mintent.putExtra("outputY", 200);
                    mintent.putExtra("return-data", true);
                    mintent.putExtra("outputFormat",
                            Bitmap.CompressFormat.JPEG.toString());
                    mintent.putExtra("noFaceDetection", true); // no face detection
                    mcontext.startActivityForResult(mintent, TAKE_PHOTO_CROP);
                }
                break;
            case CHOOSE_MEDIA_PHOTO:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Bitmap bitmap = null;
                        Bundle extras = data.getExtras();
                        // The cropped bitmap travels in the "data" extra because of return-data;
                        // it is cast without a type or null check.
                        bitmap = (Bitmap) extras.get("data");

                        String imagepath = Util.saveImage(bitmap, mcontext);
                        imagepaths.add(imagepath);
                        View more = View.inflate(mcontext,
                                R.layout.at_evaluation_goods_image, null);
                        ImageView iv_one = (ImageView) more
                                .findViewById(R.id.iv_more);

                        iv_one.setImageBitmap(bitmap);

                        // Hiding the add button after the first picture, with nothing in this
                        // class showing it again, means the UI adds at most one picture per visit.
                        iv_add_pictures.setVisibility(View.GONE);
                        ll_add_pictures.addView(more);
                        // This break leaves the whole switch, so a confirmed pick never reaches
                        // the crop handling below.
                        break;
                    }
                    break;
                }
                // falls through to the crop handling when the pick was not confirmed
            case TAKE_PHOTO_CROP:
                // This branch checks resultCode and that a bitmap came back, and then saves
                // and shows the bitmap the same way as a gallery pick.
                if (resultCode == RESULT_OK && data != null && data.getExtras() != null
                        && data.getExtras().get("data") != null) {
                    Bitmap bitmap = null;
                    Bundle extras = data.getExtras();
                    bitmap = (Bitmap) extras.get("data");

                    String imagepath = Util.saveImage(bitmap, mcontext);
                    imagepaths.add(imagepath);
                    View more = View.inflate(mcontext, R.layout.at_evaluation_goods_image, null);
                    ImageView iv_one = (ImageView) more
                            .findViewById(R.id.iv_more);

                    iv_one.setImageBitmap(bitmap);

                    iv_add_pictures.setVisibility(View.GONE);
                    ll_add_pictures.addView(more);
                    break;

                }
                break;
            default:
                break;
        }
    }
}
