// Stand-in for the card library's card with a list (shortened names kept): A() builds it from the header a(),
// the setup b() and the items c(); CardViewNative shows it, each row inflated from d() and bound by a(item, row).
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

public abstract class a_2 extends b_2 {
	private final Context context;
	public i cardHeader;
	public List<c> cardItems;

	public a_2(Context context) {
		this.context = context;
	}

	public void A() {
		cardHeader = a();
		b();
		cardItems = c();
	}

	public Context m() {
		return context;
	}

	/** A display setting of the card's that this stand-in, which draws no card frame, does not use. */
	public void a(boolean setting) {
	}

	protected abstract i a();

	protected abstract void b();

	protected abstract List<c> c();

	public abstract int d();

	public abstract View a(c item, View row);

	/** A list item. */
	public interface c {
	}

	/** Called when a row is tapped. */
	public interface d {
		void a(c item);
	}

	public static class a_3 implements c {
		public d listener;

		public a_3(b_2 card) {
		}

		public void a(d listener) {
			this.listener = listener;
		}
	}
}
