package com.sohu.cybbs.android;

import android.content.Context;

/**
 * Looks resources up by name in the host app's package, so the SDK's code needs no R of its own.
 */
public class MResource {

	/** The id of the resource of that type ("id", "layout", "drawable", ...) and name; 0 if none. */
	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
