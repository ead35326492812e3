package com.wellaren.forum.account;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.hihi.app1.R;
import com.wellaren.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ForumAccountFragmentTest extends ForumTestCase {

	private MainActivity start() throws InterruptedException {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		waitFor(() -> activity.findViewById(R.id.card_account).getVisibility() == View.VISIBLE);
		return activity;
	}

	@Test
	public void startLoadsTheConfigAndShowsTheSignedOutCards() throws Exception {
		MainActivity activity = start();
		assertEquals("1", module().config.signUpEnabled);
		assertEquals(asList("Account", "Sign in", "Sign up"), rows(activity.findViewById(R.id.card_account)));
		assertEquals(asList("Forum", "Statistics"), rows(activity.findViewById(R.id.card_forum)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
	}
}
