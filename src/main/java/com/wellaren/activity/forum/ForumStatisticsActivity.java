/*
 * The launching intent's extras go straight through MainActivity.show as the fragment's arguments,
 * so the fragment sees exactly the keys its caller set.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.activity.MainActivity;
import com.wellaren.forum.account.StatisticsFragment;

/** Hosts the statistics screen of the module in ARG_MODULE_ID. */
public class ForumStatisticsActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainActivity.show(this, savedInstanceState, new StatisticsFragment(), getIntent().getExtras());
	}
}
