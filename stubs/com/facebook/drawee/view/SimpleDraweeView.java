// Stand-in for the image loader's view: shows the image at its controller's Uri, a drawable ("res:///id") at
// once, an http(s) URL loaded off the main thread and shown on it.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.facebook.drawee.c.b_2;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SimpleDraweeView extends ImageView {
	private b_2 controller;

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public b_2 getController() {
		return controller;
	}

	public void setController(final b_2 controller) {
		this.controller = controller;
		final Uri uri = controller.uri;
		if ("res".equals(uri.getScheme())) {
			setImageResource(Integer.parseInt(uri.getLastPathSegment()));
			return;
		}
		new Thread(() -> {
			try (InputStream in = new URL(uri.toString()).openStream()) {
				final Bitmap bitmap = BitmapFactory.decodeStream(in);
				post(() -> {
					if (this.controller == controller) {
						setImageBitmap(bitmap);
					}
				});
			} catch (IOException e) {
				Log.w("SimpleDraweeView", e);
			}
		}).start();
	}
}
