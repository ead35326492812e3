/*
 * Shows one forum module's account screen as two cards: an account card whose rows depend on
 * sign-in state, and a forum card with people and statistics rows. onActivityCreated reads the
 * module id from the arguments, looks up its ForumModule, hides both card views and starts
 * AccountLoadTask. That task loads missing forum config and user data, then rebuilds both cards
 * and fades out the progress bar. The account field is shared state: the loader fills it and the
 * cards read it. Tapping a row opens an activity for the same module id. The options menu restarts
 * the load or sends search queries to the search activity.
 */
package com.wellaren.forum.account;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.helper.ColorUtils;
import com.wellaren.helper.ErrorLogger;
import com.wellaren.manager.ForumDataStore;
import com.wellaren.model.forum.ForumModule;
import com.wellaren.util.AsyncTaskBase;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.hihi.app1.R;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;
import it.gmariotti.cardslib.library.prototypes.a_2;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the SearchView close and query listeners so the search field inflated in
 * onCreateOptionsMenu reports back to this fragment.
 */
public final class ForumAccountFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {

	/**
	 * Holds the most recent load. Refresh reads its status to avoid overlapping loads, while
	 * onActivityCreated and onActivityResult replace it without checking.
	 */
	private AccountLoadTask loadTask;
	/**
	 * Set in onCreate; every later callback and inner class reads settings, the data store and the
	 * account helper through it.
	 */
	protected ApplicationContext appContext;

	/**
	 * Stays null until onCreateOptionsMenu runs; onQueryTextSubmit collapses it after starting a
	 * search.
	 */
	protected MenuItem searchMenuItem = null;
	private SearchView searchView;

	/**
	 * Read from the fragment arguments and passed as ARG_MODULE_ID to every activity launched
	 * here, and to the data store calls.
	 */
	protected long moduleId;
	/**
	 * Filled from the data store by module id; the load task and the sign-out dialog change its
	 * fields in place, and both cards read it when they build.
	 */
	private ForumModule account;
	/**
	 * Both card views start hidden and are shown only after the first load's onPostExecute has
	 * given them a card.
	 */
	private CardViewNative accountCard;
	private CardViewNative forumCard;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Casts the application object, so the app must run with ApplicationContext as its
		// Application class or this throws ClassCastException.
		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only the exact string "DARK" picks the dark layout; any other theme value falls back to
		// the light one.
		if (appContext.appSettings.theme.PrimaryBgColor.equals("DARK")) {
			return inflater.inflate(R.layout.forum_account_dark, null);
		} else {
			return inflater.inflate(R.layout.forum_account_light, null);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Bundle.getLong returns 0 when the key is absent, so a missing argument silently looks up
		// module 0.
		moduleId = getArguments().getLong("ARG_MODULE_ID");
		// onCreateOptionsMenu also reads account, but inside a try block, so a null account there
		// is logged rather than crashing.
		account = appContext.forumDataStore.getModule(moduleId);
		
		// The card views are looked up through the host activity's view tree, not this fragment's
		// root view.
		accountCard = (CardViewNative) getActivity().findViewById(R.id.card_account);
		accountCard.setVisibility(View.GONE);
	
		forumCard = (CardViewNative) getActivity().findViewById(R.id.card_forum);
		forumCard.setVisibility(View.GONE);
		
		// First load; it runs once per onActivityCreated, even when account data is already
		// cached, so the cards always get built.
		loadTask = new AccountLoadTask();
		loadTask.executeMe();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.forum_browse_option_menu, menu);
		try {

			MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
			searchMenuItem = menu.findItem(R.id.menu_search);
			
			// Search is offered only when the module is searchable or the user is signed in, and
			// only inside MainActivity. Otherwise the early return also skips icon tinting, so the
			// refresh icon keeps its menu default.
			if ((account.isSearchable() || account.isSignedIn()) && getActivity() instanceof MainActivity) {
				searchMenuItem.setVisible(true);
			} else {
				searchMenuItem.setVisible(false);
				return;
			}

			searchView = (SearchView) searchMenuItem.getActionView();
			// Failures while setting up the SearchView are caught here, so the icon tinting below
			// still runs.
			try {
				searchView.setIconifiedByDefault(true);
				searchView.setQueryHint(getString(R.string.search_hint));
				// The searchable configuration comes from the host activity's component. Without a
				// search manager, the hint and listeners are still attached.
				SearchManager searchManager = (SearchManager) appContext.getSystemService(Context.SEARCH_SERVICE);
				if (searchManager != null) {
					SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
					searchView.setSearchableInfo(info);
				}

				searchView.setOnQueryTextListener(this);
				searchView.setOnCloseListener(this);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}

			// An invalid ActionBarBgColor string makes parseColor throw; the outer catch logs it
			// and leaves the default icons.
			int actionBarBgColor = Color.parseColor(appContext.appSettings.theme.ActionBarBgColor);
			final int contrastColor = ColorUtils.getContrastColor(actionBarBgColor);
			// Only an exact Color.WHITE result gives white icons; any other contrast colour falls
			// through to the black set.
			if (contrastColor == Color.WHITE) {
				refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
				searchMenuItem.setIcon(R.drawable.ic_search_white_24dp);
			} else {
				refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
				searchMenuItem.setIcon(R.drawable.ic_search_black_24dp);
			}
			
		} catch (Exception e) {
			ErrorLogger.log(e);
		}

	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.menu_refresh) {

			// A task that is still pending or running is left alone, so repeated taps start at
			// most one new load.
			if (loadTask == null || loadTask.status == AsyncTaskBase.TaskStatus.FINISHED) {
				loadTask = new AccountLoadTask();
				loadTask.executeMe();
			}

		}
		// The menu event is always passed on to the base class, whose return value is used.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 111 triggers a reload, and it starts a new task without checking
		// whether one is already running.
		if (requestCode == 111) {
		
			loadTask = new AccountLoadTask();
			loadTask.executeMe();
		}

	}

	/**
	 * Returning false leaves typing to the SearchView's default handling; queries act only on
	 * submit.
	 */
	public boolean onQueryTextChange(String newText) {
		return false;
	}

	public boolean onClose() {

		return false;
	}

	/**
	 * Submitting opens the search activity with the module id and raw query, then collapses the
	 * action view; returning true marks the query as handled.
	 */
	public boolean onQueryTextSubmit(String query) {
		Intent intent = new Intent(appContext, ForumSearchActivity.class);
		intent.putExtra("ARG_MODULE_ID", moduleId);
		intent.putExtra("ARG_SEARCH_QUERY", query);
		getActivity().startActivity(intent);
		
		searchMenuItem.collapseActionView();
		
		return true;
	}

	private final class AccountLoadTask extends AsyncTaskBase {

		@Override
		protected Object doInBackground() {
			return loadAccount();
		}

		/**
		 * Loads forum config only when account.config is null, and fetches the account only when
		 * account.user is null. When the store has no credentials, the username and password saved
		 * by the account helper are copied in first. Any exception is logged and yields false, but
		 * onPostExecute builds the cards either way.
		 */
		private Boolean loadAccount() {
			try {	
				if (account.config == null) {
					appContext.forumDataStore.loadForumInfo(moduleId);
				}

				if (account.user == null) {
					if (!appContext.forumDataStore.hasCredentials()) {
						String username = appContext.accountHelper.getUserName(account);
						String password = appContext.accountHelper.getPassword(account);
						appContext.forumDataStore.saveCredentials(username, password);
					}
				
					appContext.forumDataStore.fetchAccount(moduleId);
				}
				
				return true;
			} catch (Exception ex) {
				ErrorLogger.log(ex);
				return false;
			}
		}

		@Override
		protected void onPreExecute() {
			try {
				// getView() may be null if the view is gone; the resulting exception is logged
				// instead of stopping the task.
				ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
				progressBar.setVisibility(ProgressBar.VISIBLE);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			// The fragment may have been detached while the task ran; getString and the views
			// below need it attached.
			if (!isAdded()) {
				return;
			}

			//Account Card
			AccountCard card = new AccountCard(appContext);
			card.A();
			// On the first load the view has no card and gets one through setCard. Later loads,
			// from refresh or an activity result, hand the new card to the existing view through
			// its a method.
			if (accountCard.getCard() == null) {
				accountCard.setCard(card);
			} else {
				accountCard.a(card);
			}
			// Shown only now, so the user never sees a card built before the load finished.
			accountCard.setVisibility(View.VISIBLE);
		
			//Forum Card
			ForumInfoCard forumInfoCard = new ForumInfoCard(appContext);
			forumInfoCard.A();
			if (forumCard.getCard() == null) {
				forumCard.setCard(forumInfoCard);
			} else {
				forumCard.a(forumInfoCard);
			}
			forumCard.setVisibility(View.VISIBLE);
			
			try {
				// The bar fades out instead of disappearing at once; FadeOutListener hides it when
				// the animation ends.
				if (getView() != null) {
					ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
					Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
					fadeOut.setAnimationListener(new FadeOutListener(progressBar));
					progressBar.startAnimation(fadeOut);
				}
			} catch (Exception e) {
				ErrorLogger.log(e);
			}

		}

		@Override
		protected void onCancelled() {

		}
	}

	final class FadeOutListener implements Animation.AnimationListener {
		private ProgressBar progressBar;

		public FadeOutListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		/**
		 * A finished view animation does not change visibility, so the bar is set to GONE here to
		 * take it off screen and out of the layout.
		 */
		public void onAnimationEnd(Animation animation) {
			progressBar.setVisibility(View.GONE);
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}
	}

	/**
	 * Asks the data store to sign out this module and then clears the store's cached username and
	 * password. After its attachment check, onPostExecute does nothing more, so this task does not
	 * rebuild the cards.
	 */
	private final class SignOutTask extends AsyncTaskBase {
		private boolean signedOut;

		@Override
		protected Object doInBackground() {
			// Runs from doInBackground; the credential fields are cleared after the sign-out call
			// returns, whatever its result.
			signedOut = appContext.forumDataStore.signOut(moduleId);
			ForumDataStore dataStore = appContext.forumDataStore;
			dataStore.userName = null;
			dataStore.password = null;
			return null;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				if (!isAdded()) {
					return;
				}
			} catch (Exception ex) {
				ErrorLogger.log(ex);
				return;
			}
		}

		@Override
		protected void onCancelled() {

		}

	}

	/**
	 * Builds its header and rows from the account field each time the overrides run, so a new card
	 * made after a load shows the current sign-in state.
	 */
	public final class AccountCard extends a_2 {
		private List<a_2.c> items;

		public AccountCard(Context context) {
			super(context);
		}

		@Override
		protected i a() {
			AccountHeader header = new AccountHeader(m());

			// A user who is signed in but has an empty user name gets the generic title, and
			// avatarUrl stays null, so the default avatar is used.
			if (account.isSignedIn() && !TextUtils.isEmpty(account.user.userName)) {
				header.a(account.user.userName);
				header.avatarUrl = account.user.avatarUrl;
			} else {
				header.a(getString(R.string.account));
			}
			return header;
		}

		@Override
		protected void b() {
			// Both cards make this same call with false.
			a(false);

		}

		/**
		 * Rebuilds the row list on each call, in the order sign in, sign up, messages,
		 * conversations, profile, sign out. Signed out with signUpEnabled "1" gives SIGNIN and
		 * SIGNUP; signed in with messaging but no conversations gives MESSAGE, PROFILE and
		 * SIGNOUT.
		 */
		@Override
		protected List<a_2.c> c() {
			items = new ArrayList<a_2.c>();

			//Sign in
			if (!account.isSignedIn()) {
				AccountItem item = new AccountItem(this);

				item.label = getString(R.string.sign_in);
				item.action = "SIGNIN";

				item.iconRes = R.drawable.ic_person_grey600_18dp;

				items.add(item);
			}

			//Sign up
			if (!account.isSignedIn() && account.config != null && account.config.signUpEnabled != null && account.config.signUpEnabled.equals("1")) {
				// Reached only when signed out and the loaded config has signUpEnabled equal to
				// "1"; if the config never loaded, the sign-up row is hidden.
				AccountItem item = new AccountItem(this);

				item.label = getString(R.string.sign_up);
				item.action = "SIGNUP";

				item.iconRes = R.drawable.ic_person_grey600_18dp;

				items.add(item);
			}
			
			//Messages
			if (account.isSignedIn() && account.canMessage()) {
				// Messages and conversations each need sign-in plus the module's own capability
				// check.
				AccountItem item = new AccountItem(this);

				item.label = getString(R.string.messages);
				item.action = "MESSAGE";

				item.iconRes = R.drawable.ic_message_grey600_18dp;

				items.add(item);
			}
			
			//Conversations
			if (account.isSignedIn() && account.canConverse()) {
				AccountItem item = new AccountItem(this);

				item.label = getString(R.string.conversations);
				item.action = "CONVERSATION";

				item.iconRes = R.drawable.ic_message_grey600_18dp;

				items.add(item);
			}
			
			//Profile
			if (account.isSignedIn()) {
				AccountItem item = new AccountItem(this);

				item.label = getString(R.string.profile);
				item.action = "PROFILE";

				item.iconRes = R.drawable.ic_account_circle_grey600_48dp;

				items.add(item);
			}
		
			//Sign out
			if (account.isSignedIn()) {
				AccountItem item = new AccountItem(this);

				item.label = getString(R.string.sign_out);
				item.action = "SIGNOUT";

				item.iconRes = R.drawable.ic_person_grey600_18dp;

				items.add(item);
			}

			return items;
		}

		public final class AccountHeader extends i {
			public String avatarUrl;

			public AccountHeader(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			/**
			 * Returns early on a null view. Otherwise it loads the avatar into the header icon if
			 * that view exists, then sets the title and its theme colour.
			 */
			@Override
			public void a(View view) {
				if (view == null) {
					return;
				}

				SimpleDraweeView headerIco = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);

				if (headerIco != null) {
					try {
						// An empty avatarUrl shows the bundled default avatar that matches the
						// theme; otherwise the URL is parsed as a Uri and loaded. Exceptions are
						// logged and the title is still set.
						if (TextUtils.isEmpty(avatarUrl)) {
							if (appContext.appSettings.theme.PrimaryBgColor.equals("DARK")) {
								com.facebook.drawee.a.a.c builder = com.facebook.drawee.a.a.a_2.a()
										.a(ImageRequestBuilder.a(com.facebook.common.util.e.a(R.drawable.default_avatar_dark)).a());
								builder.d = false;
								headerIco.setController(builder.a(headerIco.getController()).c());
							} else {
								com.facebook.drawee.a.a.c builder = com.facebook.drawee.a.a.a_2.a()
										.a(ImageRequestBuilder.a(com.facebook.common.util.e.a(R.drawable.default_avatar_light)).a());
								builder.d = false;
								headerIco.setController(builder.a(headerIco.getController()).c());
							}
						} else {
							com.facebook.drawee.a.a.c builder = com.facebook.drawee.a.a.a_2.a()
									.a(ImageRequestBuilder.a(Uri.parse(avatarUrl)).a());
							builder.d = false;
							headerIco.setController(builder.a(headerIco.getController()).c());
						}
					} catch (Exception ex) {
						ErrorLogger.log(ex);
					}
				}

				TextView mTitle = (TextView) view.findViewById(R.id.card_header_title);
				if (mTitle != null) {
					mTitle.setText(A);

					if (appContext.appSettings.theme.PrimaryBgColor.equals("DARK")) {
						mTitle.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
					} else {
						mTitle.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
					}

				}

			}
		}

		/**
		 * The click listener registered in the constructor dispatches on the action string. Each
		 * matched action opens an activity with the module id, and unmatched actions do nothing.
		 */
		public final class AccountItem extends a_2.a_3 {
			public int iconRes;
			public String label;
			public String value;
			public String action;

			public AccountItem(b_2 parentCard) {
				super(parentCard);

				a(new a_2.d() {
					@Override
					public void a(a_2.c cardItem) {
						AccountItem item = (AccountItem) cardItem;
						if (item.action.equals("MESSAGE")) {
							Intent intent = new Intent(appContext, ForumMessageActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							ForumAccountFragment.this.getActivity().startActivity(intent);
						} 
						else if (item.action.equals("CONVERSATION")) {
							Intent intent = new Intent(appContext, ForumConversationActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							ForumAccountFragment.this.getActivity().startActivity(intent);
						} 
						else if (item.action.equals("SETTINGS")) {
							Intent intent = new Intent(appContext, ForumSettingsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							ForumAccountFragment.this.getActivity().startActivity(intent);
						} else if (item.action.equals("PEOPLE")) {
							Intent intent = new Intent(appContext, ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							ForumAccountFragment.this.getActivity().startActivity(intent);
						} else if (item.action.equals("PROFILE")) {
							// Signed-in state is checked again at tap time, since account.user is
							// needed for the name and id extras.
							if (account.isSignedIn()) {
								Intent intent = new Intent(appContext, ForumProfileActivity.class);
								intent.putExtra("ARG_MODULE_ID", moduleId);
								intent.putExtra("ARG_USER_NAME", account.user.userName);
								intent.putExtra("ARG_USER_ID", account.user.userId);
								ForumAccountFragment.this.getActivity().startActivity(intent);
							}
						} else if (item.action.equals("SIGNIN")) {
							Intent intent = new Intent(appContext, ForumSignInActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							// Sign-in and sign-up start through the host activity with request
							// codes 3 and 7, which differ from the 111 that onActivityResult
							// reloads on.
							ForumAccountFragment.this.getActivity().startActivityForResult(intent, 3);
						} else if (item.action.equals("SIGNUP")) {
							Intent intent = new Intent(appContext, ForumSignUpActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							ForumAccountFragment.this.getActivity().startActivityForResult(intent, 7);
						} else if (item.action.equals("SIGNOUT")) {
							// The sign-out path asks for confirmation first; the negative button
							// has no listener, so it only dismisses the dialog.
							new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_alert).setMessage(getString(R.string.sign_out_prompt))
									.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
							
										public void onClick(DialogInterface dialog, int which) {
											// Local user and stored credentials are cleared on the
											// UI thread before the background sign-out starts. The
											// menu is then refreshed so search visibility follows
											// the signed-out state.
											account.user = null;
											appContext.accountHelper.saveUserName(account, null);
											appContext.accountHelper.savePassword(account, null);
											new SignOutTask().executeMe();
										
											getActivity().supportInvalidateOptionsMenu();
						
										}
									}).setNegativeButton(getString(R.string.no), null).show();
						}
					}
				});
			}
		}

		@Override
		public View a(a_2.c cardItem, View convertView) {
			TextView label = (TextView) convertView.findViewById(R.id.row_label);
			TextView value = (TextView) convertView.findViewById(R.id.row_value);
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);

			AccountItem item = (AccountItem) cardItem;
			label.setText(item.label);
			value.setText(item.value);
			icon.setImageResource(item.iconRes);
			// The icon is tinted with a fixed blue at alpha 200 of 255, whatever the theme.
			icon.setColorFilter(Color.argb(200, 60, 178, 239));

			return convertView;
		}

		@Override
		public int d() {
			if (appContext.appSettings.theme.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_account_cardwithlist_item_dark;
			} else {
				return R.layout.forum_account_cardwithlist_item_light;
			}
		}
	}

	/**
	 * Builds the forum card with a fixed title. Its rows depend on config, the hidden flag and
	 * sign-in state, read each time the list is built.
	 */
	public final class ForumInfoCard extends a_2 {
		private List<a_2.c> items;

		public ForumInfoCard(Context context) {
			super(context);
		}

		@Override
		protected i a() {
			ForumInfoHeader header = new ForumInfoHeader(m());

			header.a(getString(R.string.forum));

			return header;
		}

		@Override
		protected void b() {
			a(false);

		}

		@Override
		protected List<a_2.c> c() {
			items = new ArrayList<a_2.c>();

			//People
			boolean canShowPeople = account.config != null && !account.isHidden() && ((account.config.peopleEnabled != null && account.config.peopleEnabled.equals("1")) || account.isSignedIn());

			// The people row needs a loaded config and a module that is not hidden, plus either
			// peopleEnabled equal to "1" or a signed-in user. For example, a loaded config with
			// peopleEnabled "0" while signed out gives the statistics row alone.
			if (canShowPeople) {
				ForumInfoItem item = new ForumInfoItem(this);

				item.label = getString(R.string.people);
				item.action = "PEOPLE";

				item.iconRes = R.drawable.ic_group_grey600_48dp;

				items.add(item);
			}

			//Statistics
			ForumInfoItem item = new ForumInfoItem(this);

			// Statistics is added unconditionally, so this card always has at least one row.
			item.label = getString(R.string.statistics);
			item.action = "STATISTICS";

			item.iconRes = R.drawable.ic_view_list_grey600_18dp;

			items.add(item);

			return items;
		}

		public final class ForumInfoHeader extends i {
			public String iconUrl;

			public ForumInfoHeader(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			/**
			 * Unlike the account header, this header hides the icon view entirely when iconUrl is
			 * empty instead of showing a default image.
			 */
			@Override
			public void a(View view) {
				if (view == null) {
					return;
				}

				SimpleDraweeView headerIco = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);

				if (headerIco != null) {
					if (TextUtils.isEmpty(iconUrl)) {
						headerIco.setVisibility(View.GONE);
					} else {
						try {
							com.facebook.drawee.a.a.c builder = com.facebook.drawee.a.a.a_2.a()
									.a(ImageRequestBuilder.a(Uri.parse(iconUrl)).a());
							builder.d = false;
							headerIco.setController(builder.a(headerIco.getController()).c());
						} catch (Exception ex) {
							ErrorLogger.log(ex);
						}
					}
				}

				TextView mTitle = (TextView) view.findViewById(R.id.card_header_title);
				if (mTitle != null) {
					mTitle.setText(A);

					if (appContext.appSettings.theme.PrimaryBgColor.equals("DARK")) {
						mTitle.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
					} else {
						mTitle.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
					}

				}

			}
		}

		/**
		 * Handles only the STATISTICS and PEOPLE actions; each opens its activity for the current
		 * module id.
		 */
		public final class ForumInfoItem extends a_2.a_3 {
			public int iconRes;
			public String label;
			public String value;
			public String action;

			public ForumInfoItem(b_2 parentCard) {
				super(parentCard);
				a(new a_2.d() {
					@Override
					public void a(a_2.c cardItem) {
						ForumInfoItem item = (ForumInfoItem) cardItem;
						if (item.action.equals("STATISTICS")) {
							Intent intent = new Intent(appContext, ForumStatisticsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							ForumAccountFragment.this.getActivity().startActivity(intent);
						} else if (item.action.equals("PEOPLE")) {
							Intent intent = new Intent(appContext, ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							ForumAccountFragment.this.getActivity().startActivity(intent);
						}
					}
				});
			}
		}

		@Override
		public View a(a_2.c cardItem, View convertView) {
			TextView label = (TextView) convertView.findViewById(R.id.row_label);
			TextView value = (TextView) convertView.findViewById(R.id.row_value);
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);

			ForumInfoItem item = (ForumInfoItem) cardItem;
			label.setText(item.label);
			value.setText(item.value);
			icon.setImageResource(item.iconRes);
			icon.setColorFilter(Color.argb(200, 60, 178, 239));

			return convertView;
		}

		@Override
		public int d() {
			if (appContext.appSettings.theme.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_account_cardwithlist_item_dark;
			} else {
				return R.layout.forum_account_cardwithlist_item_light;
			}
		}
	}



}
