// Stand-in for the maker's library eaglecs.lib (MaterialMenuDrawable, after material-menu): a
// toolbar icon drawn as a burger, or as a back arrow while the menu is open.
package eaglecs.lib.materialdesign.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws a 24 dp toolbar icon with round-capped strokes: a middle line, plus lines at 30% and 70%
 * height for BURGER, or two slanted lines for ARROW. Changing state redraws the icon at once.
 */
public class MaterialMenuDrawable extends Drawable {
	public enum Stroke {
		THIN(2);
		final int dp;

		Stroke(int dp) {
			this.dp = dp;
		}
	}

	public enum IconState {BURGER, ARROW}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int size;
	private IconState state = IconState.BURGER;

	public MaterialMenuDrawable(Context context, int color, Stroke stroke) {
		float density = context.getResources().getDisplayMetrics().density;
		size = (int) (24 * density);
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(stroke.dp * density);
	}

	public void setIconState(IconState state) {
		this.state = state;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		float w = b.width(), h = b.height(), l = b.left + w * .2f, r = b.left + w * .8f, y = b.top + h * .5f;
		canvas.drawLine(l, y, r, y, paint);
		if (state == IconState.BURGER) {
			canvas.drawLine(l, b.top + h * .3f, r, b.top + h * .3f, paint);
			canvas.drawLine(l, b.top + h * .7f, r, b.top + h * .7f, paint);
		} else {
			canvas.drawLine(l, y, b.left + w * .45f, b.top + h * .27f, paint);
			canvas.drawLine(l, y, b.left + w * .45f, b.top + h * .73f, paint);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return size;
	}

	@Override
	public int getIntrinsicHeight() {
		return size;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
