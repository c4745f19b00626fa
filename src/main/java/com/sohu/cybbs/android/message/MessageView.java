/*
 * Activity that shows the activity_message_view layout, the same layout MessageService uses for
 * its notification view.
 */
package com.sohu.cybbs.android.message;

import android.app.Activity;
import android.os.Bundle;

import com.sohu.cybbs.R;

public class MessageView extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_view);
	}
}
