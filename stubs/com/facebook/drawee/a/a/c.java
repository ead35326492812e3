// Stand-in for the image loader's controller builder (shortened name kept): a(request) sets the image's Uri,
// a(old controller) takes the controller it replaces, c() builds.
package com.facebook.drawee.a.a;

import android.net.Uri;

import com.facebook.drawee.c.b_2;

public final class c extends b_2 {
	public c a(Uri request) {
		uri = request;
		return this;
	}

	public c a(b_2 oldController) {
		return this;
	}

	public b_2 c() {
		return this;
	}
}
