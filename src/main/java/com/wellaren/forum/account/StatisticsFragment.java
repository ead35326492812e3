/*
 * Loads statistics for one forum module in the background and shows them as a themed card listing
 * one labelled row per available count, or an empty view when there is nothing to show.
 * onActivityCreated reads the module id from the arguments, looks up the module, hides both result
 * views and starts a StatisticsLoadTask. That task fetches on a worker thread, then builds
 * StatisticRow entries that StatisticsListCard turns into StatisticRowItem rows under a
 * StatisticsHeaderCard. The refresh menu item and request code 111 in onActivityResult start a
 * fresh task, and ProgressFadeOutListener hides the progress bar once its fade-out ends.
 */
package com.wellaren.forum.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.Toast;

import com.wellaren.model.forum.ForumModule;
import com.wellaren.model.forum.ForumStatistics;
import com.wellaren.model.StatisticRow;
import com.wellaren.context.ApplicationContext;
import com.wellaren.helper.ColorUtils;
import com.wellaren.helper.ErrorLogger;
import com.wellaren.manager.ForumDataStore;
import com.wellaren.util.AsyncTaskBase;
import com.wellaren.util.AsyncTaskBase.TaskStatus;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.hihi.app1.R;

import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class StatisticsFragment extends Fragment {

    /**
     * Set in onCreate; also used as the Context for the card and toasts and as the source of theme
     * settings and the data store.
     */
    protected ApplicationContext appContext;
    protected long moduleId;

    /**
     * Replaced by each new load; the refresh handler reads its status to decide whether another
     * load may start.
     */
    private StatisticsLoadTask statisticsTask;
    /**
     * Looked up once in onActivityCreated and reused by every later load, so fetchStatistics
     * checks the config on this same object.
     */
    private ForumModule forumModule;

    private CardViewNative statisticsCard;
    private TextView emptyView;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        this.appContext = (ApplicationContext) this.getActivity().getApplicationContext();
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The theme's PrimaryBgColor must be set; any value other than "DARK" selects the light
        // layout.
        if (this.appContext.appSettings.theme.PrimaryBgColor.equals("DARK")) {
            return inflater.inflate(R.layout.forum_statistics_dark, null);
        } else {
            return inflater.inflate(R.layout.forum_statistics_light, null);
        }
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Bundle.getLong yields 0 when the key is absent; getArguments() must be non-null here.
        this.moduleId = this.getArguments().getLong("ARG_MODULE_ID");
        this.forumModule = this.appContext.forumDataStore.getModule(moduleId);

        // Views are found through the activity, so this fragment's layout must already be
        // attached, which holds once onCreateView has run.
        this.statisticsCard = (CardViewNative) this.getActivity().findViewById(R.id.card_statistics_stats);
        this.statisticsCard.setVisibility(View.GONE);

        this.emptyView = (TextView) this.getActivity().findViewById(R.id.empty);
        this.emptyView.setVisibility(View.GONE);

        // The first load starts as soon as the views exist, with no user action.
        this.statisticsTask = new StatisticsLoadTask();
        this.statisticsTask.execute();
    }


    /**
     * Builds its rows from the rows field, so callers must set rows before any other call on the
     * card.
     */
    public final class StatisticsListCard extends it.gmariotti.cardslib.library.prototypes.a_2 {


        public StatisticsListCard(final Context context) {
            super(context);
        }


        /**
         * Filled by onPostExecute; c() iterates it and would throw if it were still null.
         */
        List<StatisticRow> rows;

        private List<it.gmariotti.cardslib.library.prototypes.a_2.c> items;

        @Override
        protected final void b() {
            this.a(false);
        }

        @Override
        protected final List<it.gmariotti.cardslib.library.prototypes.a_2.c> c() {
            // A new list is built on every call, so repeated calls don't duplicate rows; order
            // follows rows.
            this.items = new ArrayList<>();
            for (StatisticRow row : this.rows) {
                StatisticRowItem item = new StatisticRowItem(this);
                item.label = row.label;
                item.value = row.value;
                // Every row gets the same list icon, which is tinted later in a(cardItem, view).
                item.iconRes = R.drawable.ic_view_list_grey600_18dp;

                this.items.add(item);
            }
            return this.items;
        }

        @Override
        protected final it.gmariotti.cardslib.library.a.i a() {
            // The header title comes from the statistics string resource; imageUrl is left unset
            // here.
            StatisticsHeaderCard header = new StatisticsHeaderCard(this.m());
            header.a(StatisticsFragment.this.getString(R.string.statistics));
            return header;
        }

        public final class StatisticRowItem extends it.gmariotti.cardslib.library.prototypes.a_2.a_3 {
            public String label;
            public String value;
            public int iconRes;

            public StatisticRowItem(final it.gmariotti.cardslib.library.a.b_2 card) {
                super(card);
                this.a(new it.gmariotti.cardslib.library.prototypes.a_2.d() {
                    @Override
                    public final void a(final it.gmariotti.cardslib.library.prototypes.a_2.c cardItem) {
                        StatisticRowItem item = (StatisticRowItem) cardItem;
                        // The toast shows the full value, which is useful because the row text may
                        // be shortened.
                        Toast.makeText(StatisticsFragment.this.appContext, item.value, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

        public final class StatisticsHeaderCard extends it.gmariotti.cardslib.library.a.i {

            public String imageUrl;

            public StatisticsHeaderCard(final Context context) {
                super(context, R.layout.forum_statistics_cardwithlist_header_info);
            }

            @Override
            public final void a(final View view) {
                if (view != null) {
                    SimpleDraweeView sdv = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                    if (sdv != null) {
                        // TextUtils.isEmpty treats both null and "" as empty, so the header icon
                        // is hidden in either case.
                        if (TextUtils.isEmpty(this.imageUrl)) {
                            sdv.setVisibility(View.GONE);
                        } else {
                            try {
                                // Builds a controller for the URL and passes the view's current
                                // controller to it before setting the result on the view.
                                com.facebook.drawee.a.a.c builder = com.facebook.drawee.a.a.a_2.a()
                                        .a(ImageRequestBuilder.a(Uri.parse(this.imageUrl)).a());
                                builder.d = false;
                                sdv.setController(builder.a(sdv.getController()).c());
                            } catch (Exception ex) {
                                ErrorLogger.log(ex);
                            }
                        }
                    }

                    TextView txtTitle = (TextView) view.findViewById(R.id.card_header_title);
                    if (txtTitle != null) {
                        txtTitle.setText(A);
                        // Title colour follows the same DARK check as the layouts, so header and
                        // body match.
                        if (StatisticsFragment.this.appContext.appSettings.theme.PrimaryBgColor.equals("DARK")) {
                            txtTitle.setTextColor(StatisticsFragment.this.appContext.getResources().getColor(R.color.theme_dark_title));
                        } else {
                            txtTitle.setTextColor(StatisticsFragment.this.appContext.getResources().getColor(R.color.theme_light_title));
                        }
                    }
                }
            }
        }

        @Override
        public final int d() {
            // Item layout follows the theme so row text contrasts with the dark or light
            // background.
            if (StatisticsFragment.this.appContext.appSettings.theme.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_statistics_cardwithlist_item_dark;
            } else {
                return R.layout.forum_statistics_cardwithlist_item_light;
            }
        }

        @Override
        public final View a(final it.gmariotti.cardslib.library.prototypes.a_2.c cardItem, final View view) {
            TextView label = (TextView) view.findViewById(R.id.row_label);
            TextView value = (TextView) view.findViewById(R.id.row_value);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);

            StatisticRowItem individualItem = (StatisticRowItem) cardItem;

            label.setText(individualItem.label);

            // Long values are shortened to keep the row on one line
            if (individualItem.value.length() > 20) {
                value.setText(individualItem.value.substring(0, 19) + "...");
            } else {
                value.setText(individualItem.value);
            }

            icon.setImageResource(individualItem.iconRes);
            // The same fixed tint is applied to every row icon regardless of theme.
            icon.setColorFilter(Color.argb(200, 60, 178, 239));

            return view;
        }

    }

    @Override
    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.forum_statistics_option_menu, menu);

        try {
            MenuItem refreshItem = menu.findItem(R.id.menu_refresh);

            // Color.parseColor throws on a missing or malformed colour string; the catch below
            // then leaves the icon defined in the menu resource.
            int color = Color.parseColor(this.appContext.appSettings.theme.ActionBarBgColor);
            // The refresh icon matches the contrast colour of the action bar, white icon on dark
            // bars and black otherwise.
            if (ColorUtils.getContrastColor(color) == Color.WHITE) {
                refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
            } else {
                refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh: {
                // A new load starts only when none exists or the last one is FINISHED, so taps
                // during a load are ignored.
                if (this.statisticsTask == null || this.statisticsTask.status == TaskStatus.FINISHED) {
                    this.statisticsTask = new StatisticsLoadTask();
                    this.statisticsTask.execute();
                }
            }
            break;
        }

        // The superclass result is returned even after the refresh case has been handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 111: {
                // Unlike the refresh handler, this restarts the load without checking the status
                // of a task already running.
                this.statisticsTask = new StatisticsLoadTask();
                this.statisticsTask.execute();
            }
            break;
        }
    }

    final class ProgressFadeOutListener implements Animation.AnimationListener {
        private ProgressBar progressBar;

        public ProgressFadeOutListener(final ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public final void onAnimationEnd(final Animation animation) {
            // The fade animation alone doesn't change visibility; setting GONE here stops the bar
            // from reappearing once the animation ends.
            this.progressBar.setVisibility(View.GONE);
        }

        @Override
        public final void onAnimationRepeat(final Animation animation) {
        }

        @Override
        public final void onAnimationStart(final Animation animation) {
        }
    }

    private final class StatisticsLoadTask extends AsyncTaskBase {
        @Override
        protected final void onPreExecute() {
            try {
                // getView() can be null if the view is gone; the resulting exception is logged and
                // the load still proceeds.
                ProgressBar sbar = (ProgressBar) StatisticsFragment.this.getView().findViewById(R.id.progress);
                sbar.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected final Object doInBackground() {
            // Runs off the UI thread; the returned object arrives as result in onPostExecute.
            return this.fetchStatistics();
        }

        @Override
        protected final void onCancelled() {
        }

        @Override
        protected final void onPostExecute(final Object result) {
            // A null result, from fetchStatistics catching an exception, is handled below as a
            // failure.
            ForumDataStore.ServiceResult<ForumStatistics> res = (ForumDataStore.ServiceResult<ForumStatistics>) result;

            // getString and view updates need the fragment attached, so a result arriving after it
            // was removed is dropped and the progress fade is skipped.
            if (!StatisticsFragment.this.isAdded()) {
                return;
            }

            if (res != null && res.success && res.data != null) {

                // Default DecimalFormat uses locale grouping, so 1234567 becomes "1,234,567" in a
                // US locale.
                DecimalFormat df = new DecimalFormat();

                List<StatisticRow> rows = new ArrayList<>();

                // Each count gets a row only when non-null, so rows keep this fixed order and
                // missing counts are skipped rather than shown as zero.
                if (res.data.totalThreads != null) {
                    StatisticRow row = new StatisticRow();
                    row.label = StatisticsFragment.this.getString(R.string.total_threads);
                    row.value = df.format(res.data.totalThreads);
                    rows.add(row);
                }

                if (res.data.totalPosts != null) {
                    StatisticRow row = new StatisticRow();
                    row.label = StatisticsFragment.this.getString(R.string.total_posts);
                    row.value = df.format(res.data.totalPosts);
                    rows.add(row);
                }

                if (res.data.totalMembers != null) {
                    StatisticRow row = new StatisticRow();
                    row.label = StatisticsFragment.this.getString(R.string.total_members);
                    row.value = df.format(res.data.totalMembers);
                    rows.add(row);
                }

                if (res.data.activeMembers != null) {
                    StatisticRow row = new StatisticRow();
                    row.label = StatisticsFragment.this.getString(R.string.active_members);
                    row.value = df.format(res.data.activeMembers);
                    rows.add(row);
                }

                if (res.data.totalOnline != null) {
                    StatisticRow row = new StatisticRow();
                    row.label = StatisticsFragment.this.getString(R.string.total_online);
                    row.value = df.format(res.data.totalOnline);
                    rows.add(row);
                }

                if (res.data.guestOnline != null) {
                    StatisticRow row = new StatisticRow();
                    row.label = StatisticsFragment.this.getString(R.string.guest_online);
                    row.value = df.format(res.data.guestOnline);
                    rows.add(row);
                }

                // Success with all counts null shows the empty view rather than a card with no
                // rows.
                if (rows.size() > 0) {
                    StatisticsListCard card = new StatisticsListCard(StatisticsFragment.this.appContext);
                    // Rows must be assigned before A() is called on the card.
                    card.rows = rows;
                    card.A();

                    // setCard is used only for the first card; later loads pass the new card to
                    // a(card) instead.
                    if (StatisticsFragment.this.statisticsCard.getCard() == null) {
                        StatisticsFragment.this.statisticsCard.setCard(card);
                    } else {
                        StatisticsFragment.this.statisticsCard.a(card);
                    }
                    StatisticsFragment.this.statisticsCard.setVisibility(View.VISIBLE);
                    StatisticsFragment.this.emptyView.setVisibility(View.GONE);
                } else {
                    StatisticsFragment.this.statisticsCard.setVisibility(View.GONE);
                    StatisticsFragment.this.emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                StatisticsFragment.this.statisticsCard.setVisibility(View.GONE);
                StatisticsFragment.this.emptyView.setVisibility(View.VISIBLE);
                // The toast appears only for a non-empty server message; an exception in
                // fetchStatistics yields null and just the empty view.
                if (res != null && res.message != null && res.message.length() > 0) {
                    Toast.makeText(StatisticsFragment.this.getActivity(), res.message, Toast.LENGTH_LONG).show();
                }
            }

            try {
                // Runs after both success and failure, so the progress bar fades out whatever the
                // result.
                if (StatisticsFragment.this.getView() != null) {
                    ProgressBar sbar = (ProgressBar) StatisticsFragment.this.getView().findViewById(R.id.progress);
                    Animation aniFadeOut = AnimationUtils.loadAnimation(StatisticsFragment.this.getActivity(), R.anim.fade_out_fast);
                    aniFadeOut.setAnimationListener(new ProgressFadeOutListener(sbar));
                    sbar.startAnimation(aniFadeOut);
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        private ForumDataStore.ServiceResult<ForumStatistics> fetchStatistics() {
            try {
                // The module's forum configuration must be present before statistics can be requested
                if (StatisticsFragment.this.forumModule.config == null) {
                    StatisticsFragment.this.appContext.forumDataStore.loadForumInfo(StatisticsFragment.this.moduleId);
                }

                return StatisticsFragment.this.appContext.forumDataStore.getForumStatistics(StatisticsFragment.this.moduleId);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            return null;
        }
    }
}
