/*
 * Tests that the statistics screen loads its counts when opened, lists each non-null count in a
 * card and shows the empty view when none are given or the server refuses. Tapping a row toasts
 * its full value, and the refresh menu item and a result coded 111 start loads. Most tests swap in
 * a data store through answer() before open(), so the activity is created already reading the fake
 * counts.
 */
package com.wellaren.forum.account;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.hihi.app1.R;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.manager.ForumDataStore;
import com.wellaren.model.forum.ForumStatistics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StatisticsFragmentTest extends ForumTestCase {
	/**
	 * Volatile because the data store increments it inside the load while waitFor and the
	 * assertions read it, possibly from another thread; it counts calls started, not results
	 * shown.
	 */
	private volatile int loads;

	private ForumStatisticsActivity open() {
		Intent intent = new Intent(app, ForumStatisticsActivity.class).putExtra("ARG_MODULE_ID", module().id);
		// setup() takes the activity through create, start and resume, so the fragment has begun
		// its first load when this returns.
		return Robolectric.buildActivity(ForumStatisticsActivity.class, intent).setup().get();
	}

	private static StatisticsFragment fragment(ForumStatisticsActivity activity) {
		// The fragment sits directly in the content container, so it is found by that id rather
		// than by a tag.
		return (StatisticsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	/** Has the data store answer these counts (threads, posts, members, active, online, guests), counting the loads. */
	private void answer(final Long... counts) {
		// Must run before open(): the activity reads this field when it loads, so a store set
		// afterwards would serve only later refreshes.
		app.forumDataStore = new ForumDataStore(module()) {
			@Override
			public ServiceResult<ForumStatistics> getForumStatistics(long moduleId) {
				loads++;
				ServiceResult<ForumStatistics> result = new ServiceResult<>();
				result.success = true;
				result.data = new ForumStatistics();
				result.data.totalThreads = counts[0];
				result.data.totalPosts = counts[1];
				result.data.totalMembers = counts[2];
				result.data.activeMembers = counts[3];
				result.data.totalOnline = counts[4];
				result.data.guestOnline = counts[5];
				return result;
			}
		};
	}

	@Test
	public void showsTheCountsTheServerComputesAndToastsATappedValue() throws Exception {
		ForumStatisticsActivity activity = open();
		View card = activity.findViewById(R.id.card_statistics_stats);
		waitFor(() -> card.getVisibility() == View.VISIBLE);
		assertEquals(asList("Statistics", "Threads=3", "Posts=6", "Members=3", "Active members=2", "Online=1", "Guests online=1"), rows(card));
		assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
		tap(card, "Posts");
		assertEquals("6", ShadowToast.getTextOfLatestToast());
		// Advances the main looper's clock by a second so delayed hide tasks run before the
		// progress view is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
	}

	@Test
	public void rowsKeepTheGivenCountsInOrderGroupedAndShortenedPast20Characters() throws Exception {
		// A null count drops its row, so Posts, Online and Guests online do not appear. The
		// 20-character "-100,000,000,000,000" stays whole, while Long.MAX_VALUE grouped is 25
		// characters and shows its first 19 plus "...".
		answer(1234567L, null, -100000000000000L, Long.MAX_VALUE, null, null);
		View card = open().findViewById(R.id.card_statistics_stats);
		waitFor(() -> card.getVisibility() == View.VISIBLE);
		assertEquals(asList("Statistics", "Threads=1,234,567", "Members=-100,000,000,000,000", "Active members=9,223,372,036,854,7..."), rows(card));
		tap(card, "Active members");
		assertEquals("9,223,372,036,854,775,807", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noCountsShowTheEmptyView() throws Exception {
		answer(null, null, null, null, null, null);
		ForumStatisticsActivity activity = open();
		waitFor(() -> activity.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.card_statistics_stats).getVisibility());
	}

	@Test
	public void aRefusedAnswerHidesTheCardAndToastsTheServersMessage() throws Exception {
		ForumStatisticsActivity activity = open();
		waitFor(() -> activity.findViewById(R.id.card_statistics_stats).getVisibility() == View.VISIBLE);
		// Takes effect at the next request only, so the first load above still succeeds and the
		// card is visible before the refresh.
		server.config.put("statisticsMembersOnly", "1");
		fragment(activity).onOptionsItemSelected(new RoboMenuItem(R.id.menu_refresh));
		waitFor(() -> activity.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.card_statistics_stats).getVisibility());
		assertEquals("Statistics are for members only", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refreshStartsNoSecondLoadWhileOneRunsAndResult111Reloads() throws Exception {
		answer(1L, 2L, 3L, 4L, 5L, 6L);
		ForumStatisticsActivity activity = open();
		waitFor(() -> loads == 1 && activity.findViewById(R.id.card_statistics_stats).getVisibility() == View.VISIBLE);
		StatisticsFragment fragment = fragment(activity);
		fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_refresh));
		fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_refresh));
		// Gives a second refresh time to reach the data store; loads stays at 2 (the open plus one
		// refresh) because the second tap comes while the first refresh runs.
		Thread.sleep(200);
		assertEquals(2, loads);
		fragment.onActivityResult(111, Activity.RESULT_OK, null);
		waitFor(() -> loads == 3);
	}
}
