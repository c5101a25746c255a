/*
 * Shows a three-choice dialog (camera, gallery, cancel) for adding a picture to a form, and turns
 * the returned activity result into a Bitmap. ask starts the chosen activity with
 * CHOOSE_TAKE_PHOTO or CHOOSE_MEDIA_PHOTO as the request code. The caller's onActivityResult
 * matches that code and passes resultCode and data to picture. picture prefers a bitmap in the
 * "data" extra and falls back to decoding the returned Uri.
 */
package www.wrt.huishare.w2_home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;

import java.io.InputStream;

import www.wrt.huishare.R;

/**
 * 发布表单的添加图片：拍照 / 相册 / 取消 对话框，以及拍照或相册返回的图片。
 */
final class PicturePicker {
	/**
	 * Request codes given to startActivityForResult; the caller compares requestCode against them
	 * to tell which choice came back.
	 */
	static final int CHOOSE_TAKE_PHOTO = 100;
	static final int CHOOSE_MEDIA_PHOTO = 101;

	private PicturePicker() {
	}

	/** 显示对话框；相册的图片裁剪为 outputX x outputY */
	static void ask(final Activity activity, final int outputX, final int outputY) {
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		// The dialog is shown before its window content is replaced, because AlertDialog installs
		// its own layout when first shown and would cover a view set earlier.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_pictures);
		window.findViewById(R.id.rl_pz).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no output Uri supplied, the camera returns only a small bitmap in the
				// "data" extra.
				activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CHOOSE_TAKE_PHOTO);
				dialog.dismiss();
			}
		});
		window.findViewById(R.id.rl_xc).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent album = new Intent(Intent.ACTION_GET_CONTENT, null);
				album.setType("image/*");
				// These are extras that crop-capable gallery apps may honour; with return-data the
				// cropped bitmap comes back in "data", which picture reads first.
				album.putExtra("crop", "true");
				album.putExtra("outputX", outputX);
				album.putExtra("outputY", outputY);
				album.putExtra("return-data", true);
				activity.startActivityForResult(album, CHOOSE_MEDIA_PHOTO);
				dialog.dismiss();
			}
		});
		window.findViewById(R.id.rl_qx).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/** onActivityResult 带回的图片（"data" 或 Uri），没有时为 null */
	static Bitmap picture(Activity activity, int resultCode, Intent data) {
		// A cancelled pick, or a result with no Intent, yields null.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return null;
		}
		Bitmap mbitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
		// Used only when there is no bitmap extra, e.g. a gallery that ignored return-data and
		// sent just a Uri.
		if (mbitmap == null && data.getData() != null) {
			try {
				InputStream in = activity.getContentResolver().openInputStream(data.getData());
				try {
					mbitmap = BitmapFactory.decodeStream(in);
				} finally {
					if (in != null) {
						in.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mbitmap;
	}
}
