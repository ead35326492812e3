// Stand-in for the image loader's request builder: a(Uri) then a() gives the request, the image's Uri.
package com.facebook.imagepipeline.request;

import android.net.Uri;

public final class ImageRequestBuilder {
	private final Uri uri;

	private ImageRequestBuilder(Uri uri) {
		this.uri = uri;
	}

	public static ImageRequestBuilder a(Uri uri) {
		return new ImageRequestBuilder(uri);
	}

	public Uri a() {
		return uri;
	}
}
