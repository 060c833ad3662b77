/*
 * Draws a theme divider drawable between the children of a RecyclerView laid out as a linear list.
 * The constructor loads the drawable and checks the orientation. getItemOffsets reserves a gap
 * after each child the size of the drawable's intrinsic height or width. onDraw paints the
 * drawable into that gap for every child the parent currently holds.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
	public static final int[] ATTRS = { android.R.attr.listDivider };

	private Drawable divider;
	private int orientation;
	private Context context;

	public DividerItemDecoration(Context context, int orientation) {
		this.context = context;
		// Reads android:listDivider from the context's theme. getDrawable yields null when the
		// theme does not define it, and every later draw and offset call uses the drawable
		// directly.
		TypedArray a = context.obtainStyledAttributes(ATTRS);
		divider = a.getDrawable(0);
		// The TypedArray must be recycled once read and must not be touched afterwards.
		a.recycle();
		setOrientation(orientation);
	}

	/**
	 * Accepts only LinearLayoutManager.HORIZONTAL or VERTICAL. Any other value throws before the
	 * field is assigned, so the previous orientation stays in effect.
	 */
	public void setOrientation(int orientation) {
		if (orientation != LinearLayoutManager.HORIZONTAL
				&& orientation != LinearLayoutManager.VERTICAL) {
			throw new IllegalArgumentException("invalid orientation");
		}
		this.orientation = orientation;
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		if (orientation == LinearLayoutManager.HORIZONTAL) {
			drawHorizontal(c, parent, state);
		} else {
			drawVertical(c, parent, state);
		}
	}

	/**
	 * Spans the divider across the parent's width inside its left and right padding, just below
	 * each child's bottom margin. For a child bottom of 200, a bottom margin of 8 and a divider
	 * height of 2, the bounds run from 208 to 210.
	 */
	public void drawVertical(Canvas c, RecyclerView parent, RecyclerView.State state) {
		final int left = parent.getPaddingLeft();
		final int right = parent.getWidth() - parent.getPaddingRight();

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
					.getLayoutParams();
			final int top = child.getBottom() + params.bottomMargin;
			final int bottom = top + divider.getIntrinsicHeight();
			divider.setBounds(left, top, right, bottom);
			divider.draw(c);
		}
	}

	/**
	 * Mirrors drawVertical: the divider runs the padded height and starts at the child's right
	 * edge plus its right margin, as wide as the drawable's intrinsic width.
	 */
	public void drawHorizontal(Canvas c, RecyclerView parent, RecyclerView.State state) {
		final int top = parent.getPaddingTop();
		final int bottom = parent.getHeight() - parent.getPaddingBottom();

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
					.getLayoutParams();
			final int left = child.getRight() + params.rightMargin;
			final int right = left + divider.getIntrinsicWidth();
			divider.setBounds(left, top, right, bottom);
			divider.draw(c);
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
			RecyclerView.State state) {
		// vertical lists draw the divider below each child, horizontal lists to its right
		if (orientation == LinearLayoutManager.VERTICAL) {
			outRect.set(0, 0, 0, divider.getIntrinsicHeight());
		} else {
			outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
		}
	}
}
