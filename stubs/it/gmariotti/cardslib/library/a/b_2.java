// Stand-in for the card library's card (shortened name kept): the type that cards and their items share.
package it.gmariotti.cardslib.library.a;

public abstract class b_2 {
}
