/*
 * Replacement for ActionBar-PullToRefresh's PullToRefreshLayout, which no registry serves: a
 * layout that notices a pull down from the top of its content and starts one refresh per pull.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class PullToRefreshLayout extends FrameLayout {

	OnRefreshListener listener;
	private boolean refreshing;
	/** Where the pull began, or -1 when the touch did not begin with the content at its top. */
	private float startY = -1;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Ends the refresh, so that the next pull starts another. */
	public void setRefreshComplete() {
		// Unlike the library, nothing is shown or hidden: there is no header, only this flag.
		refreshing = false;
	}

	/**
	 * Watches the touches on their way to the content without taking them: a pull down by a
	 * quarter of this layout's height starts a refresh.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = contentAtTop() ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY >= 0 && !refreshing && listener != null && event.getY() - startY > getHeight() / 4f) {
				refreshing = true;
				startY = -1;
				listener.onRefreshStarted(this);
			}
			break;
		}
		// Keeps the rest of a pull coming even where no child takes the touch.
		return super.dispatchTouchEvent(event) || startY >= 0;
	}

	private boolean contentAtTop() {
		for (int i = 0; i < getChildCount(); i++)
			if (getChildAt(i).canScrollVertically(-1))
				return false;
		return true;
	}
}
