// Stand-in for the card library's card view: shows a card's header, then one row for each of its items; a row
// tap calls that item's listener.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.prototypes.a_2;

public class CardViewNative extends LinearLayout {
	private a_2 card;

	public CardViewNative(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public a_2 getCard() {
		return card;
	}

	public void setCard(a_2 card) {
		this.card = card;
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View header = inflater.inflate(card.cardHeader.layoutId, this, false);
		card.cardHeader.a(header);
		addView(header);
		for (final a_2.c item : card.cardItems) {
			View row = card.a(item, inflater.inflate(card.d(), this, false));
			final a_2.d listener = ((a_2.a_3) item).listener;
			if (listener != null) {
				row.setOnClickListener(v -> listener.a(item));
			}
			addView(row);
		}
	}

	/** Replaces the card that is shown. */
	public void a(a_2 card) {
		setCard(card);
	}
}
