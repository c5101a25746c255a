package www.wrt.huishare.widget.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a ViewFlow banner, one per picture, the current picture's dot filled.
 * The ViewFlow it is given to (ViewFlow.setFlowIndicator) keeps it up to date.
 */
public class CircleFlowIndicator extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private int mCount;
	private int mCurrent;

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 4 * getResources().getDisplayMetrics().density;
	}

	/** Called by ViewFlow: picture current of count is showing. */
	void setCurrent(int current, int count) {
		boolean resize = count != mCount;
		mCurrent = current;
		mCount = count;
		if (resize) {
			requestLayout();
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (getPaddingLeft() + getPaddingRight() + mCount * 4 * mRadius);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 4 * mRadius);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mCount <= 0) {
			return;
		}
		float step = 4 * mRadius;
		float left = (getWidth() - mCount * step) / 2f + step / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < mCount; i++) {
			mPaint.setStyle(i == mCurrent ? Paint.Style.FILL : Paint.Style.STROKE);
			mPaint.setColor(i == mCurrent ? Color.WHITE : Color.LTGRAY);
			canvas.drawCircle(left + i * step, cy, mRadius, mPaint);
		}
	}
}
