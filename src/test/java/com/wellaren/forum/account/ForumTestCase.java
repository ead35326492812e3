/*
 * Gives each test a fresh server, stopped afterwards, and helpers that poll with a timeout while
 * idling the main looper and that read or tap card rows by label.
 */
package com.wellaren.forum.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihi.app1.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.ForumModule;

import forumserver.ForumServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the forum server stand-in on a free loopback port and points the settings' module at it. */
public abstract class ForumTestCase {
	protected ForumServer server;
	protected ApplicationContext app;

	@Before
	public void startServer() throws Exception {
		server = new ForumServer(0, Paths.get("stubs/forumserver/forum.txt"));
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
		// Rewritten before any activity starts, so every data-store call reaches this server.
		module().url = "http://127.0.0.1:" + server.port();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected ForumModule module() {
		return app.forumDataStore.getModule(app.appSettings.forumModuleId);
	}

	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 10 ms for up to 10 s, about 1000 tries, running posted main-looper work
		// between polls.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** A card's header title, then each row's label, with its value after "=" where it has one. */
	protected static List<String> rows(View card) {
		ViewGroup group = (ViewGroup) card;
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// Child 0 is the card header; each later child is a row with label and value views.
			if (i == 0) {
				rows.add(((TextView) child.findViewById(R.id.card_header_title)).getText().toString());
				continue;
			}
			String value = ((TextView) child.findViewById(R.id.row_value)).getText().toString();
			// Label "Total posts" with value "12" gives "Total posts=12"; an empty value gives the
			// label alone.
			rows.add(((TextView) child.findViewById(R.id.row_label)).getText() + (value.isEmpty() ? "" : "=" + value));
		}
		return rows;
	}

	protected static void tap(View card, String label) {
		ViewGroup group = (ViewGroup) card;
		// Starts at 1 to skip the header; the first matching row is clicked, and no match fails
		// the test.
		for (int i = 1; i < group.getChildCount(); i++) {
			if (((TextView) group.getChildAt(i).findViewById(R.id.row_label)).getText().toString().equals(label)) {
				group.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no row " + label);
	}
}
