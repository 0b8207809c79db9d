/*
 * Replacement for ActionBar-PullToRefresh's OnRefreshListener, which no registry serves.
 */
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {
	void onRefreshStarted(View view);
}
