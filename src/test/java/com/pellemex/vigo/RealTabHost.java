/*
 * RealTabHost declares no shadowed methods, so under Robolectric both TabHost and TabSpec fall
 * through to Android's own code.
 */
package com.pellemex.vigo;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets Android's own TabHost and TabSpec run: Robolectric's default shadows put the tab
 * indicators outside the TabWidget and switch tabs on their own.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
