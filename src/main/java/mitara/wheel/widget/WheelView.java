/*
 * Draws up to five item texts centred on the view: the current item in black and up to two on each
 * side in grey, spaced itemHeight apart. Touch moves add the upward drag distance into dragged.
 * Each full itemHeight moves currentItem by one, and the remainder carries into the next move, so
 * slow drags still step. setCurrentItem clamps to the adapter's range and redraws.
 */
package mitara.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import mitara.wheel.widget.adapters.BEWheelAdapter;

/**
 * A vertical wheel of an adapter's items. The current item sits in the middle with its neighbours
 * above and below; dragging up turns the wheel to later items, dragging down to earlier ones.
 */
public class WheelView extends View {

	/**
	 * An odd count puts VISIBLE_ITEMS / 2 items, 2 here, on each side of the centre.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private BEWheelAdapter<?> adapter;
	private int currentItem;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Rows are twice the text size, so 20sp text gives 40sp rows, and the preferred height is five
	 * rows.
	 */
	private final float itemHeight;
	private float lastY;
	private float dragged;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
		itemHeight = paint.getTextSize() * 2;
		setBackgroundColor(Color.WHITE);
	}

	public void setViewAdapter(BEWheelAdapter<?> adapter) {
		this.adapter = adapter;
		setCurrentItem(0);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Turns the wheel to an item; indexes outside the adapter are clamped to its ends.
	 */
	public void setCurrentItem(int index) {
		int last = adapter == null ? 0 : adapter.getItemsCount() - 1;
		// With an empty adapter, last is -1 and the result is 0.
		currentItem = Math.max(0, Math.min(index, last));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				dragged = 0;
				// Stops scrolling parents from taking the gesture once the finger is down on the
				// wheel.
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				// A finger moving up makes lastY minus the new y positive, so dragged grows and
				// the wheel turns to later items.
				dragged += lastY - event.getY();
				lastY = event.getY();
				// The cast truncates toward zero: with itemHeight 40, a dragged of 95 gives 2
				// steps and carries 15, and -95 gives -2 and carries -15.
				int steps = (int) (dragged / itemHeight);
				if (steps != 0) {
					dragged -= steps * itemHeight;
					setCurrentItem(currentItem + steps);
				}
				return true;
			default:
				return true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null) {
			return;
		}
		float centerY = getHeight() / 2f;
		// Offsets run from -2 to 2 around the current item; indexes past either end of the adapter
		// are skipped.
		for (int offset = -VISIBLE_ITEMS / 2; offset <= VISIBLE_ITEMS / 2; offset++) {
			int index = currentItem + offset;
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			paint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
			// Ascent is negative, so subtracting half of ascent plus descent puts the middle of
			// the text on the row's centre line.
			float baseline = centerY + offset * itemHeight - (paint.ascent() + paint.descent()) / 2;
			canvas.drawText(adapter.getItemText(index).toString(), getWidth() / 2f, baseline, paint);
		}
	}
}
