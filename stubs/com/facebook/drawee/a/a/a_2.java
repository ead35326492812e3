// Stand-in for the image loader's entry point (shortened name kept): a() gives a new controller builder.
package com.facebook.drawee.a.a;

public final class a_2 {
	public static c a() {
		return new c();
	}
}
