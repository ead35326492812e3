// Stand-in for the card library's card header (shortened name kept): its layout and title, bound by a(View).
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

public class i {
	public final int layoutId;
	protected String A;

	public i(Context context, int layoutId) {
		this.layoutId = layoutId;
	}

	public void a(String title) {
		A = title;
	}

	/** Binds the header's inflated layout. */
	public void a(View view) {
	}
}
