package com.sohu.cybbs.android;

import android.content.Context;

/**
 * Looks resources up by name in the host app's package; MessageService finds its notice's text
 * view this way, while the rest of the SDK's code uses com.sohu.cybbs.R.
 */
public class MResource {

	/** The id of the resource of that type ("id", "layout", "drawable", ...) and name; 0 if none. */
	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
