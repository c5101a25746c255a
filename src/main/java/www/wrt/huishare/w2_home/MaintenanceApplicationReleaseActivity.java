/*
 * Collects a maintenance request (title, content, address, end date and optional photos) and posts
 * it to the server. initview fills the form and defaults the date to today, and onClick routes
 * taps to the photo dialog, the date picker or submission. A photo comes either from the camera
 * (onCaputure, then a crop step) or from the gallery (onAlbum), and both return through
 * onActivityResult. Each accepted bitmap is saved with Util.saveImage, its path is appended to
 * imagepaths and a thumbnail is added to ll_add_pictures. declare reads the shared date, text and
 * path fields, uploads them, and on success shows a dialog and after two seconds opens
 * PropertyServicesActivity.
 */
package www.wrt.huishare.w2_home;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.utils.UserUtils;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.ClearEditText;
import www.wrt.huishare.widget.MaxLengthWatcher;

public class MaintenanceApplicationReleaseActivity extends BaseActivity implements View.OnClickListener {

    private ClearEditText et_address;
    private ImageView iv_add_pictures;
    private ClearEditText et_title;
    private ClearEditText et_date;
    private ClearEditText et_content;
    private LinearLayout ll_add_pictures;
    private Button bt_declare;
    private MaintenanceApplicationReleaseActivity mcontext;
    private Intent mintent;
    /**
     * Request codes that tell results apart in onActivityResult: the camera returns under 100 and
     * starts a crop that returns under 102, while the gallery returns under 101.
     */
    private final int CHOOSE_TAKE_PHOTO = 100;
    private final int CHOOSE_MEDIA_PHOTO = 101;
    private final int TAKE_PHOTO_CROP = 102;
    /**
     * Set by onCaputure and read again when the camera and crop results arrive, so both must
     * outlive the trip to the other activities.
     */
    private String cameraPicName;
    private File caremaphotoFile;
    private String imagepath;
    private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
    /**
     * Holds one saved file path per accepted picture, in the order added; declare turns index i
     * into the upload part named picture plus i.
     */
    private ArrayList<String> imagepaths = new ArrayList<String>();
    /**
     * month is zero-based as in Calendar and DatePickerDialog, so every display and the date
     * string add 1; a month value of 2 is written as 3.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Built as year-month-day without zero padding; it holds today's date until the picker changes
     * it, and declare sends it as passTime.
     */
    protected String date;
    /**
     * These three hold the form text at the moment of submission; onClick fills them after
     * validation and declare reads them.
     */
    protected String title;
    protected String content;
    protected String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initview, because every findViewById there depends on it.
        setContentView(R.layout.ft_maintenance_release_application);
        mcontext = this;
        initview();
    }

    private void initview() {
        et_title = (ClearEditText) findViewById(R.id.et_title);
        et_title.addTextChangedListener(new MaxLengthWatcher(20, et_title));
        et_content = (ClearEditText) findViewById(R.id.et_content);
        et_content.addTextChangedListener(new MaxLengthWatcher(500, et_content));
        et_address = (ClearEditText) findViewById(R.id.et_address);
        et_address.addTextChangedListener(new MaxLengthWatcher(50, et_address));
        // The address field is prefilled from the stored user address, so the user can submit
        // without typing one.
        et_address.setText(UserUtils.getUserAddress(mcontext));
        et_date = (ClearEditText) findViewById(R.id.et_date);
        // Because the field cannot take focus, a tap reaches onClick and opens the date picker
        // instead of the keyboard.
        et_date.setFocusable(false);
        et_date.setOnClickListener(this);
        ll_add_pictures = (LinearLayout) findViewById(R.id.ll_add_pictures);
        iv_add_pictures = (ImageView) findViewById(R.id.iv_add_pictures);
        iv_add_pictures.setOnClickListener(this);
        // Today's date sets both the label and the date string, so a user who never opens the
        // picker still submits a valid date.
        final Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
        Date mydate = new Date(); // 获取当前日期Date对象
        mycalendar.setTime(mydate);
        year = mycalendar.get(Calendar.YEAR); // 获取Calendar对象中的年
        month = mycalendar.get(Calendar.MONTH);// 获取Calendar对象中的月
        day = mycalendar.get(Calendar.DAY_OF_MONTH);// 获取这个月的第几天
        et_date.setText("结束日期:" + year + "-" + (month + 1) + "-" + day);
        date = year + "-" + (month + 1) + "-" + day;
        bt_declare = (Button) findViewById(R.id.bt_declare);
        bt_declare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_add_pictures:
            /* 添加照片 */
            final AlertDialog dialog = new AlertDialog.Builder(mcontext).create();
            dialog.show();
            // The custom layout is set on the window only after show(), because AlertDialog
            // installs its own content when first shown and would replace anything set earlier.
            Window window = dialog.getWindow();
            window.setContentView(R.layout.dialog_pictures);
            LinearLayout rl_pz = (LinearLayout) window.findViewById(R.id.rl_pz);
            LinearLayout rl_xc = (LinearLayout) window.findViewById(R.id.rl_xc);
            RelativeLayout rl_qx = (RelativeLayout) window.findViewById(R.id.rl_qx);
            // Each option starts its action and then dismisses the dialog; cancel only dismisses
            // it.
            rl_pz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCaputure();
                    dialog.dismiss();
                }
            });
            rl_xc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAlbum();
                    dialog.dismiss();
                }
            });
            rl_qx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            break;
        case R.id.et_date:
            // The picker opens on the stored year, month and day: today at first, then the last
            // date picked.
            DatePickerDialog dpd = new DatePickerDialog(mcontext, Datelistener, year, month, day);// 因为系统Month是从0开始的
            dpd.show();
            break;
        case R.id.bt_declare:
            // Checks run in order: title, content, address, then network. The first failure shows
            // a toast and stops. Pictures and date are never checked, so a request may be sent
            // with no photos.
            title = et_title.getText().toString();
            content = et_content.getText().toString();
            address = et_address.getText().toString();
            if (Util.isEmpty(title)) {
                Util.Toast(mcontext, "请输入标题");
                return;
            }
            if (Util.isEmpty(content)) {
                Util.Toast(mcontext, "请输入内容");
                return;
            }
            if (Util.isEmpty(address)) {
                Util.Toast(mcontext, "请输入地址");
                return;
            }
            if (!Util.checkNet(mcontext)) {
                Util.Toast(mcontext, "网络不可用");
                return;
            }
            declare();
            break;
        default:
            break;
        }

    }

    /**
     * Names the capture file from the current milliseconds under wrtapp/image with a carema_
     * prefix, and creates the folders if needed. Through EXTRA_OUTPUT the camera writes the full
     * image to that file. Without an SD card only a toast is shown.
     */
    public void onCaputure() {
        if (Util.onCheckSDScardExist()) {
            mintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            cameraPicName = System.currentTimeMillis() + ".png";
            caremaphotoFile = new File(Environment.getExternalStorageDirectory() + "/wrtapp/image" + "/" + "carema_" + cameraPicName);
            if (!caremaphotoFile.getParentFile().exists())
                caremaphotoFile.getParentFile().mkdirs();

            Uri uri1 = Uri.fromFile(caremaphotoFile);
            mintent.putExtra("autofocus", true);// 自动对焦
            mintent.putExtra("fullScreen", false);// 全屏
            mintent.putExtra("showActionIcons", false);
            mintent.putExtra(MediaStore.EXTRA_OUTPUT, uri1);
            startActivityForResult(mintent, CHOOSE_TAKE_PHOTO);
        } else {
            Toast.makeText(mcontext, "请检查您的sd卡是否插入", 1000).show();
        }
    }

    /**
     * Asks a content picker for an image with crop extras that request a 200 by 200 bitmap in the
     * result; the reply arrives as CHOOSE_MEDIA_PHOTO. Without an SD card it does nothing.
     */
    public void onAlbum() {
        if (Util.onCheckSDScardExist()) {
            mintent = new Intent(Intent.ACTION_GET_CONTENT, null);
            mintent.setType("image/*");
            mintent.putExtra("crop", "true");
            mintent.putExtra("aspectX", 2);
            mintent.putExtra("aspectY", 2);
            mintent.putExtra("outputX", 200);
            mintent.putExtra("outputY", 200);
            mintent.putExtra("scale", true);
            mintent.putExtra("return-data", true);
            mintent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); // 返回格式
            mintent.putExtra("noFaceDetection", true); // no face detection
            setResult(RESULT_OK, mintent);
            startActivityForResult(mintent, CHOOSE_MEDIA_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case CHOOSE_TAKE_PHOTO:
            if (resultCode == RESULT_OK) {
                // The crop runs on the file the camera wrote. Because return-data is true, the
                // cropped 200 by 200 bitmap comes back in the result extras under data, which
                // TAKE_PHOTO_CROP reads.
                mintent = new Intent("com.android.camera.action.CROP");
                mintent.setDataAndType(Uri.fromFile(caremaphotoFile), "image/*");
                mintent.putExtra("crop", "true");
                mintent.putExtra("aspectX", 2);
                mintent.putExtra("aspectY", 2);
                mintent.putExtra("outputX", 200);
                mintent.putExtra("outputY", 200);
                mintent.putExtra("return-data", true);
                mintent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); // 返回格式
                mintent.putExtra("noFaceDetection", true); // no face detection
                mcontext.startActivityForResult(mintent, TAKE_PHOTO_CROP);
            }
            break;
        case CHOOSE_MEDIA_PHOTO:
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Bundle extras = data.getExtras();
                    // The cropped bitmap in the extras is preferred. If there is none, the
                    // returned Uri is decoded at full size; if that throws, mbitmap stays null and
                    // the break below adds nothing.
                    Bitmap mbitmap = extras != null ? (Bitmap) extras.get("data") : null;
                    if (mbitmap == null && data.getData() != null) {
                        try {
                            mbitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (mbitmap == null) {
                        break;
                    }
                    // The image is saved first and its path recorded before the thumbnail is
                    // added, so paths and thumbnails keep the same order.
                    imagepath = Util.saveImage(mbitmap, mcontext);
                    imagepaths.add(imagepath);
                    View more = View.inflate(mcontext, R.layout.at_evaluation_goods_image, null);
                    ImageView iv_one = (ImageView) more.findViewById(R.id.iv_more);
                    iv_one.setImageBitmap(mbitmap);
                    ll_add_pictures.addView(more);
                }
            }
            break;
        case TAKE_PHOTO_CROP:
            // A cancelled crop, or a result with no extras, falls through and adds nothing.
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                Bundle bundle = data.getExtras();
                Bitmap mbitmap = (Bitmap) bundle.get("data");
                if (mbitmap == null) {
                    break;
                }
                // Orientation is read from the original camera file, since the returned crop
                // bitmap carries no EXIF data. The path is rebuilt from cameraPicName to match the
                // file onCaputure created. For example, a tag of ORIENTATION_ROTATE_90 gives 90,
                // and the bitmap is rotated before it is saved and shown.
                int degree = getBitMapDegree(Environment.getExternalStorageDirectory() + "/wrtapp/image" + "/" + "carema_" + cameraPicName);
                Bitmap rBitmap = rotateBitmapByDegree(mbitmap, degree);
                imagepath = Util.saveImage(rBitmap, mcontext);
                imagepaths.add(imagepath);
                View more = View.inflate(mcontext, R.layout.at_evaluation_goods_image, null);
                ImageView iv_one = (ImageView) more.findViewById(R.id.iv_more);
                iv_one.setImageBitmap(rBitmap);
                ll_add_pictures.addView(more);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Stores the picked values in the shared fields, so declare sends the new date and the next
     * picker opens on it.
     */
    private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int myyear, int monthOfYear, int dayOfMonth) {
            year = myyear;
            month = monthOfYear;
            day = dayOfMonth;
            updateDate();
        }

        // 选择日期后，更新日期展示
        private void updateDate() {
            et_date.setText("结束日期：" + year + "-" + (month + 1) + "-" + day);
            date = year + "-" + (month + 1) + "-" + day;
        }
    };

    /**
     * Text fields go in as query parameters and each saved picture goes in as a body file named
     * picture0, picture1 and so on. userId and userName come from the shared user preferences and
     * are null if absent.
     */
    protected void declare() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("s", "pro/propertyAdd");
        params.addQueryStringParameter("version", "1");
        params.addQueryStringParameter("title", title);
        params.addQueryStringParameter("content", content);
        params.addQueryStringParameter("passTime", date);
        params.addQueryStringParameter("address", address);
        params.addQueryStringParameter("userId", Util.getSharedUser(mcontext).getString("user_id", null));
        params.addQueryStringParameter("userName", Util.getSharedUser(mcontext).getString("user_name", null));
        params.addQueryStringParameter("phone", Util.getSharedUser(mcontext).getString("user_name", null));
        params.addQueryStringParameter("type", "1");
        if (imagepaths != null && imagepaths.size() > 0) {
            for (int i = 0; i < imagepaths.size(); i++) {
                params.addBodyParameter("picture" + i, new File(imagepaths.get(i)));
            }
        }

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {

            // A waiting dialog shows while the request runs; both onSuccess and onFailure dismiss
            // it.
            @Override
            public void onStart() {
                showWaitingDialog("正在提交您的申请...");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // String.valueOf turns a null result into the text null, which is not empty. That
                // text then fails JSON parsing and ends in the failure toast.
                String result = String.valueOf(responseInfo.result);
                dismissWaitingDialog();
                if (Util.isEmpty(result)) {
                    Util.Toast(mcontext, "您的申请提交失败");
                } else {
                    try {
                        JSONObject json = new JSONObject(result);
                        // Success requires a success key equal to 1. Any other reply shows its
                        // msg, and optString gives an empty string when msg is missing.
                        if (json.has("success") && json.getInt("success") == 1) {
                            // 设置成功提示
                            showSuccessfulDialog("" + json.optString("msg"));
                            // 让提示框显示2秒后自动消失 跳转到物业服务
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    dismissSuccessfulDialog();
                                    startActivity(new Intent(mcontext, PropertyServicesActivity.class));
                                    mcontext.finish();
                                }
                            }, 2000);

                        } else {
                            Util.Toast(mcontext, "" + json.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Util.Toast(mcontext, "您的申请提交失败");
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissWaitingDialog();
                Util.Toast(mcontext, "您的申请提交失败");
            }
        });
    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees. Any other tag, including the
     * mirrored ones, and any file that cannot be read give 0.
     */
    public int getBitMapDegree(String imagePath) {
        int digree = 0;
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(imagePath);
            // 读取图片中相机方向信息
            int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                digree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                digree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                digree = 270;
                break;
            default:
                break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return digree;
    }

    /**
     * Rotates by building a new bitmap through a rotation matrix. If memory runs out, the
     * unrotated bitmap is returned instead. createBitmap may hand back the source itself, for
     * example at 0 degrees, so the source is recycled only when a different bitmap was made;
     * callers must not use bm after this call.
     */
    public Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
        Bitmap returnBm = null;
        // 根据旋转角度，生成旋转矩阵
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        try {
            // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
            returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        }
        if (returnBm == null) {
            returnBm = bm;
        }
        if (bm != returnBm) {
            bm.recycle();
        }
        return returnBm;
    }
}
