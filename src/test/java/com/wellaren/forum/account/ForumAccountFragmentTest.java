/*
 * Drives the account screen end to end under Robolectric against the local forum server that
 * ForumTestCase prepares. Each test starts a host activity and waits for the cards to load. It
 * then taps rows, menu items and dialogs, and checks card rows, started intents, stored
 * credentials and data-store state. Loading finishes off the main thread, so checks after a tap or
 * reload go through waitFor.
 */
package com.wellaren.forum.account;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hihi.app1.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;

import it.gmariotti.cardslib.library.view.CardViewNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * RobolectricTestRunner supplies the Android framework on the JVM, including the
 * ApplicationContext the tests cast to.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumAccountFragmentTest extends ForumTestCase {

	private MainActivity start() throws InterruptedException {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// A visible account card is taken as the end of the first load.
		waitFor(() -> activity.findViewById(R.id.card_account).getVisibility() == View.VISIBLE);
		// The menu is built once the activity is up; it follows the loaded account when refreshed.
		activity.supportInvalidateOptionsMenu();
		// Runs the menu rebuild that invalidation posted, before callers read searchMenuItem.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private MainActivity startSignedIn() throws InterruptedException {
		// Credentials stored before start are what the first load signs in with.
		app.accountHelper.saveUserName(module(), "alice");
		app.accountHelper.savePassword(module(), "wonderland");
		return start();
	}

	private static ForumAccountFragment fragment(MainActivity activity) {
		// MainActivity.show added the fragment to android.R.id.content, so that container id finds
		// it.
		return (ForumAccountFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	/** Taps an account row that the activity starts for a result, and checks the request code, screen and module. */
	private static Intent tapForResult(MainActivity activity, String label, int requestCode, Class<?> screen) {
		tap(activity.findViewById(R.id.card_account), label);
		// Takes the next start Robolectric recorded for a result and removes it, so each tap is
		// checked once.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		// Every started screen must carry the settings module, whose id the tests expect to be 1.
		assertEquals(1, started.intent.getLongExtra("ARG_MODULE_ID", 0));
		return started.intent;
	}

	private static int avatar(MainActivity activity) {
		ImageView avatar = activity.findViewById(R.id.card_account).findViewById(R.id.card_header_ico);
		// getCreatedFromResId gives the resource the icon drawable was made from, which tells the
		// default avatars apart.
		return shadowOf(avatar.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startLoadsTheConfigAndShowsTheSignedOutCards() throws Exception {
		MainActivity activity = start();
		// Proves the config call ran during start, with the server's config turning sign-up on.
		assertEquals("1", module().config.signUpEnabled);
		assertEquals(asList("Account", "Sign in", "Sign up"), rows(activity.findViewById(R.id.card_account)));
		assertEquals(R.drawable.default_avatar_light, avatar(activity));
		assertEquals(asList("Forum", "Statistics"), rows(activity.findViewById(R.id.card_forum)));
		assertFalse(fragment(activity).searchMenuItem.isVisible());
		// The progress view is checked only after a simulated second of main-looper time has
		// passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
	}

	@Test
	public void signUpAndPeopleRowsFollowTheConfig() throws Exception {
		// Changing the server's config before start makes these flags reach the first config call.
		server.config.put("signUpEnabled", "0");
		server.config.put("peopleEnabled", "1");
		MainActivity activity = start();
		assertEquals(asList("Account", "Sign in"), rows(activity.findViewById(R.id.card_account)));
		assertEquals(asList("Forum", "People", "Statistics"), rows(activity.findViewById(R.id.card_forum)));

		CardViewNative forumCard = activity.findViewById(R.id.card_forum);
		Object shown = forumCard.getCard();
		// With hidden set on the module, the reloaded forum card is expected to lose People.
		module().config.hidden = "1";
		fragment(activity).onActivityResult(111, Activity.RESULT_CANCELED, null);
		// The card view gets a new card object on each load, so an identity check shows the reload
		// finished.
		waitFor(() -> forumCard.getCard() != shown);
		assertEquals(asList("Forum", "Statistics"), rows(forumCard));

		// With no config (the server is gone), People does not show.
		server.stop();
		module().config = null;
		Object hidden = forumCard.getCard();
		fragment(activity).onActivityResult(111, Activity.RESULT_CANCELED, null);
		waitFor(() -> forumCard.getCard() != hidden);
		assertEquals(asList("Forum", "Statistics"), rows(forumCard));
	}

	@Test
	public void signInRefusesAWrongPasswordThenSignsInAndReloadsTheAccount() throws Exception {
		MainActivity activity = start();
		Intent signInIntent = tapForResult(activity, "Sign in", 3, ForumSignInActivity.class);
		// Built from the captured intent, the sign-in screen gets the same ARG_MODULE_ID.
		ForumSignInActivity signIn = Robolectric.buildActivity(ForumSignInActivity.class, signInIntent).setup().get();

		((TextView) signIn.findViewById(R.id.user_name)).setText("alice");
		((TextView) signIn.findViewById(R.id.password)).setText("rabbit");
		// The click runs a SignInTask on its own thread; waitFor polls until its main-thread toast
		// appears.
		signIn.findViewById(R.id.sign_in_button).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
		// A refused sign-in keeps the screen open for another try.
		assertFalse(signIn.isFinishing());

		((TextView) signIn.findViewById(R.id.password)).setText("wonderland");
		signIn.findViewById(R.id.sign_in_button).performClick();
		waitFor(signIn::isFinishing);
		// The credentials reach the preferences only on this success path.
		assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
		assertEquals("alice", app.accountHelper.getUserName(module()));
		assertEquals("wonderland", app.accountHelper.getPassword(module()));

		// Hands the result to MainActivity as the system would, which turns it into the fragment's
		// reload.
		shadowOf(activity).receiveResult(signInIntent, Activity.RESULT_OK, null);
		waitFor(() -> rows(activity.findViewById(R.id.card_account)).get(0).equals("alice"));
		// Signed in, the header shows the user name and the member rows replace Sign in and Sign
		// up.
		assertEquals(asList("alice", "Messages", "Conversations", "Profile", "Sign out"), rows(activity.findViewById(R.id.card_account)));
		assertEquals(asList("Forum", "People", "Statistics"), rows(activity.findViewById(R.id.card_forum)));
		assertTrue(fragment(activity).searchMenuItem.isVisible());
		ImageView avatar = activity.findViewById(R.id.card_account).findViewById(R.id.card_header_ico);
		waitFor(() -> avatar.getDrawable() != null);
		// The avatar loads asynchronously; the server's image is expected to be 64 pixels wide.
		assertEquals(64, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void signOutAsksThenClearsTheUserCredentialsAndServerSession() throws Exception {
		MainActivity activity = startSignedIn();
		// While signed in, the server counts no guests; this direct call sends the data store's
		// session.
		assertEquals(Long.valueOf(0), app.forumDataStore.getForumStatistics(module().id).data.guestOnline);

		tap(activity.findViewById(R.id.card_account), "Sign out");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Sign out of this forum?", shadowOf(dialog).getMessage().toString());
		// Confirms the dialog; idling the looper runs the work the sign-out posted to the main
		// thread.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(module().user);
		assertNull(app.accountHelper.getUserName(module()));
		assertNull(app.accountHelper.getPassword(module()));
		assertFalse(fragment(activity).searchMenuItem.isVisible());
		// The data store's credentials are only polled for, as they may be cleared after the
		// looper goes idle.
		waitFor(() -> app.forumDataStore.password == null);
		assertNull(app.forumDataStore.userName);
		// Signed out, the statistics call now counts this client as a guest, so guestOnline goes
		// from 0 to 1.
		assertEquals(Long.valueOf(1), app.forumDataStore.getForumStatistics(module().id).data.guestOnline);
	}

	@Test
	public void signOutAlsoWorksWhereAnotherActivityHostsTheScreen() throws Exception {
		app.accountHelper.saveUserName(module(), "alice");
		app.accountHelper.savePassword(module(), "wonderland");
		// A bare AppCompatActivity hosts the fragment, so sign-out runs without MainActivity
		// around it.
		AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
		Bundle args = new Bundle();
		args.putLong("ARG_MODULE_ID", 1);
		MainActivity.show(activity, null, new ForumAccountFragment(), args);
		waitFor(() -> module().user != null && rows(activity.findViewById(R.id.card_account)).get(0).equals("alice"));
		tap(activity.findViewById(R.id.card_account), "Sign out");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(module().user);
	}

	@Test
	public void rowsOpenTheirScreensWithTheModuleAndTheirExtras() throws Exception {
		// As for a target from 28, the platform refuses an activity started from outside an activity without a new task.
		app.getApplicationInfo().targetSdkVersion = 34;
		MainActivity activity = start();
		Intent signUp = tapForResult(activity, "Sign up", 7, ForumSignUpActivity.class);

		// Storing credentials before the sign-up result arrives lets its reload sign in as alice.
		app.accountHelper.saveUserName(module(), "alice");
		app.accountHelper.savePassword(module(), "wonderland");
		shadowOf(activity).receiveResult(signUp, Activity.RESULT_OK, null);
		waitFor(() -> module().user != null && rows(activity.findViewById(R.id.card_account)).get(0).equals("alice"));

		// Each row is card id, row label, expected screen class and the title that screen shows
		// once built.
		Object[][] rows = {{R.id.card_account, "Messages", ForumMessageActivity.class, "Messages"},
				{R.id.card_account, "Conversations", ForumConversationActivity.class, "Conversations"},
				{R.id.card_account, "Profile", ForumProfileActivity.class, "alice"},
				{R.id.card_forum, "People", ForumPeopleActivity.class, "People"},
				{R.id.card_forum, "Statistics", ForumStatisticsActivity.class, "Statistics"}};
		for (Object[] row : rows) {
			tap(activity.findViewById((Integer) row[0]), (String) row[1]);
			Intent intent = shadowOf(app).getNextStartedActivity();
			assertEquals(((Class<?>) row[2]).getName(), intent.getComponent().getClassName());
			assertEquals(1, intent.getLongExtra("ARG_MODULE_ID", 0));
			// Only Profile carries ARG_USER_ID, expected as alice's id 1; other rows give the
			// default 0.
			assertEquals(row[1].equals("Profile") ? 1 : 0, intent.getLongExtra("ARG_USER_ID", 0));
			assertEquals(row[3], Robolectric.buildActivity((Class<? extends Activity>) row[2], intent).setup().get().getTitle());
		}
	}

	@Test
	public void searchOpensTheSearchScreenWithTheQuery() throws Exception {
		app.getApplicationInfo().targetSdkVersion = 34;
		MainActivity activity = startSignedIn();
		ForumAccountFragment fragment = fragment(activity);
		// With the default theme, the search icon is the white one.
		assertEquals(R.drawable.ic_search_white_24dp, shadowOf(fragment.searchMenuItem.getIcon()).getCreatedFromResId());
		fragment.searchMenuItem.expandActionView();
		((SearchView) fragment.searchMenuItem.getActionView()).setQuery("dragons", true);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(ForumSearchActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getLongExtra("ARG_MODULE_ID", 0));
		assertEquals("dragons", intent.getStringExtra("ARG_SEARCH_QUERY"));
		assertEquals("dragons", Robolectric.buildActivity(ForumSearchActivity.class, intent).setup().get().getTitle());
	}

	@Test
	public void refreshAndResult111ReloadTheCards() throws Exception {
		MainActivity activity = start();
		ForumAccountFragment fragment = fragment(activity);
		CardViewNative card = activity.findViewById(R.id.card_account);
		Object first = card.getCard();
		// A RoboMenuItem with the refresh id calls the handler directly, with no real menu.
		fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_refresh));
		waitFor(() -> card.getCard() != first);
		Object second = card.getCard();
		fragment.onActivityResult(111, Activity.RESULT_OK, null);
		waitFor(() -> card.getCard() != second);
	}

	@Test
	public void darkSettingsPickTheDarkLayoutsAndIconsContrastWithTheBar() throws Exception {
		// Settings are changed in the shared application before start, so the screen reads them as
		// it builds.
		app.appSettings.theme.PrimaryBgColor = "DARK";
		app.appSettings.theme.ActionBarBgColor = "#FFFFFF";
		MainActivity activity = startSignedIn();
		ForumAccountFragment fragment = fragment(activity);
		assertEquals(0xFF212121, ((ColorDrawable) fragment.getView().getBackground()).getColor());
		TextView title = activity.findViewById(R.id.card_account).findViewById(R.id.card_header_title);
		assertEquals(0xFFFFFFFF, title.getCurrentTextColor());
		// The white bar is light (0.299·255 + 0.587·255 + 0.114·255 = 255, at least 128), so the
		// black search icon is expected.
		assertEquals(R.drawable.ic_search_black_24dp, shadowOf(fragment.searchMenuItem.getIcon()).getCreatedFromResId());
	}
}
