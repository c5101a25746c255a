/*
 * Keeps one Matrix that maps the picture onto the view, with saveScale tracking the zoom relative
 * to the fitted size. fitImage resets it whenever the drawable or view size changes; zoom and
 * dragging change it. fixTrans runs after each of these to keep the picture centred or
 * edge-to-edge and to refresh onLeftSide and onRightSide. Touch events go to the scale and tap
 * detectors first, then drive panning.
 */
package www.wrt.huishare.imageswitcher;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：图片先完整居中显示；双指缩放、双击放大/还原（最多 3 倍），放大后可拖动，单击当作点击。
 * ImageShowViewPager 读 pagerCanScroll()（未放大）和 onLeftSide/onRightSide（已拖到左/右边缘）决定
 * 滑动是翻页还是拖动图片。
 */
public class TouchImageView extends ImageView {

	private static final float MAX_SCALE = 3f;

	public boolean onLeftSide = true;
	public boolean onRightSide = true;

	private Matrix matrix;
	private final float[] m = new float[9];
	/** 相对于完整显示时的放大倍数 */
	private float saveScale = 1f;
	private final PointF last = new PointF();
	private ScaleGestureDetector scaleDetector;
	private GestureDetector tapDetector;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		matrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Toggles: from any zoom above 1 the factor 1/saveScale returns to the fitted size
				// (2.5 × 0.4 = 1); at the fitted size it doubles.
				zoom(saveScale > 1f ? 1f / saveScale : 2f, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}
		});
		fitImage();
	}

	/** 未放大时由 ViewPager 翻页 */
	public boolean pagerCanScroll() {
		return saveScale <= 1f;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/** 整张图片按比例缩放居中 */
	private void fitImage() {
		Drawable d = getDrawable();
		// matrix is still null while the ImageView constructor runs and may call these overrides;
		// a zero view size or a drawable without an intrinsic size cannot be fitted.
		if (matrix == null || d == null || getWidth() == 0 || getHeight() == 0
				|| d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		// Scales so the whole picture fits: a 2000×1000 picture in a 1000×1000 view gets min(0.5,
		// 1) = 0.5.
		float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		matrix.setScale(scale, scale);
		saveScale = 1f;
		fixTrans();
	}

	private void zoom(float factor, float focusX, float focusY) {
		if (getDrawable() == null) {
			return;
		}
		// Clamps to 1..3 and applies only the ratio to the matrix: at saveScale 2.5 a factor of 2
		// gives 3, so the matrix scales by 1.2.
		float newScale = Math.max(1f, Math.min(MAX_SCALE, saveScale * factor));
		matrix.postScale(newScale / saveScale, newScale / saveScale, focusX, focusY);
		saveScale = newScale;
		fixTrans();
	}

	/** 图片比视图小的方向居中，比视图大的方向不留空白；再算出是否到了左右边缘 */
	private void fixTrans() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		matrix.getValues(m);
		float w = d.getIntrinsicWidth() * m[Matrix.MSCALE_X];
		float h = d.getIntrinsicHeight() * m[Matrix.MSCALE_Y];
		matrix.postTranslate(fix(m[Matrix.MTRANS_X], getWidth(), w), fix(m[Matrix.MTRANS_Y], getHeight(), h));
		matrix.getValues(m);
		// One pixel of slack lets float rounding still count as touching the edge.
		onLeftSide = m[Matrix.MTRANS_X] >= -1f;
		onRightSide = m[Matrix.MTRANS_X] + w <= getWidth() + 1f;
		setImageMatrix(matrix);
	}

	/**
	 * Returns the shift that corrects one axis: smaller content is centred, larger content is
	 * pulled into the range viewSize-contentSize..0; a view of 1000, content of 1500 and trans of
	 * -700 gives a shift of 200, to -500.
	 */
	private static float fix(float trans, float viewSize, float contentSize) {
		if (contentSize <= viewSize) {
			return (viewSize - contentSize) / 2 - trans;
		}
		if (trans > 0) {
			return -trans;
		}
		if (trans < viewSize - contentSize) {
			return viewSize - contentSize - trans;
		}
		return 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		tapDetector.onTouchEvent(event);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			// Panning is skipped during a pinch and at the fitted size, where fixTrans would just
			// re-centre the picture.
			if (!scaleDetector.isInProgress() && saveScale > 1f) {
				matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
				fixTrans();
			}
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// When one finger lifts, tracking continues from a finger that stays down, so the next
			// move does not jump.
			int index = event.getActionIndex() == 0 ? 1 : 0;
			last.set(event.getX(index), event.getY(index));
			break;
		default:
			break;
		}
		return true;
	}
}
