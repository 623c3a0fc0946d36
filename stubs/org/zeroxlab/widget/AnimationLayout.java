/* Stand-in for the 0xlab AnimationLayout widget (no registry serves it): a small replacement.
 * The first child is the sidebar, the second the content. Opening slides the content right by
 * the sidebar's width so the sidebar shows; closing slides it back. The state changes at once and
 * the slide is only drawn. */
package org.zeroxlab.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

/**
 * Places the sidebar at the left and the content at zero, or shifted right by the sidebar's
 * measured width while mOpened is set. Opening or closing flips that flag, shows or hides the
 * sidebar, relayouts and tells the listener. The listener may swallow a down touch on the shifted
 * content.
 */
public class AnimationLayout extends ViewGroup {

	public interface Listener {
		void onSidebarOpened();

		void onSidebarClosed();

		// true consumes the touch that reached the content while the sidebar was open
		boolean onContentTouchedWhenOpening();
	}

	private static final int DURATION = 250;

	private Listener mListener;
	private boolean mOpened;

	public AnimationLayout(Context context) {
		super(context);
	}

	public AnimationLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}

	public boolean isOpening() {
		return mOpened;
	}

	public void toggleSidebar() {
		if (mOpened)
			closeSidebar();
		else
			openSidebar();
	}

	public void openSidebar() {
		if (mOpened)
			return;
		mOpened = true;
		getChildAt(0).setVisibility(View.VISIBLE);
		slide(-getChildAt(0).getWidth());
		if (mListener != null)
			mListener.onSidebarOpened();
	}

	public void closeSidebar() {
		if (!mOpened)
			return;
		mOpened = false;
		getChildAt(0).setVisibility(View.INVISIBLE);
		slide(getChildAt(0).getWidth());
		if (mListener != null)
			mListener.onSidebarClosed();
	}

	// The content moves to its new place now and is drawn sliding in from fromX.
	private void slide(int fromX) {
		TranslateAnimation a = new TranslateAnimation(fromX, 0, 0, 0);
		a.setDuration(DURATION);
		getChildAt(1).startAnimation(a);
		requestLayout();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		getChildAt(0).setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		View sidebar = getChildAt(0);
		int sidebarWidth = sidebar.getLayoutParams().width > 0
				? Math.min(sidebar.getLayoutParams().width, width) : width * 4 / 5;
		sidebar.measure(MeasureSpec.makeMeasureSpec(sidebarWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		getChildAt(1).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View sidebar = getChildAt(0);
		sidebar.layout(0, 0, sidebar.getMeasuredWidth(), b - t);
		int offset = mOpened ? sidebar.getMeasuredWidth() : 0;
		getChildAt(1).layout(offset, 0, offset + r - l, b - t);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mOpened && ev.getActionMasked() == MotionEvent.ACTION_DOWN
				&& ev.getX() >= getChildAt(1).getLeft() && mListener != null
				&& mListener.onContentTouchedWhenOpening())
			return true;
		return super.dispatchTouchEvent(ev);
	}
}
