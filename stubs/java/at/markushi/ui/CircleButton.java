// Stand-in for at.markushi:circlebutton (CircleButton): an ImageView drawn over a filled circle
// whose colour setColor sets.
package at.markushi.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleButton extends ImageView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Ignores XML cb_color attributes and draws no pressed ring, unlike the library.
	 */
	public CircleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_INSIDE);
		setClickable(true);
	}

	public void setColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
		super.onDraw(canvas);
	}
}
