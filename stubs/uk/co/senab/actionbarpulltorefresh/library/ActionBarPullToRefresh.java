/*
 * Replacement for ActionBar-PullToRefresh's setup builder, which no registry serves: it hands the
 * listener to the PullToRefreshLayout.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ActionBarPullToRefresh {

	public static SetupWizard from(Activity activity) {
		// Unlike the library, the activity goes unused: no header bar is shown.
		return new SetupWizard();
	}

	public static class SetupWizard {

		private OnRefreshListener listener;

		/** Every child of the layout is pullable: the only mode of this replacement. */
		public SetupWizard allChildrenArePullable() {
			return this;
		}

		public SetupWizard listener(OnRefreshListener listener) {
			this.listener = listener;
			return this;
		}

		public void setup(PullToRefreshLayout layout) {
			layout.listener = listener;
		}
	}
}
