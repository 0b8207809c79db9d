/*
 * Shows only the update_from_push layout; NewMessageNotification uses it as the target of its
 * update shortcut.
 */
package com.pellemex.vigo.push;

import android.app.Activity;
import android.os.Bundle;

import com.pellemex.vigo.R;

public class UpdateFromPushActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.update_from_push);
		
	}
}
