// Stand-in for the image loader's controller builder base (shortened name kept); a built controller is one of
// these: it keeps the Uri of the image to show, and the setting d.
package com.facebook.drawee.c;

import android.net.Uri;

public class b_2 {
	public boolean d;
	public Uri uri;
}
