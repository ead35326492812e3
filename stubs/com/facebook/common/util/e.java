// Stand-in for the image loader's Uri helper (shortened name kept): a(id) is the Uri of a drawable.
package com.facebook.common.util;

import android.net.Uri;

public final class e {
	public static Uri a(int resId) {
		return Uri.parse("res:///" + resId);
	}
}
