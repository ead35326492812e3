package com.wellaren.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.account.ForumAccountFragment;

/** The launcher: shows the account screen of the forum module that the settings name. */
public class MainActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = new Bundle();
		args.putLong("ARG_MODULE_ID", ((ApplicationContext) getApplicationContext()).appSettings.forumModuleId);
		show(this, savedInstanceState, new ForumAccountFragment(), args);
	}

	/** Paints the activity's action bar in the settings' colour and, on a first start, shows the fragment with these arguments. */
	public static void show(AppCompatActivity activity, Bundle savedInstanceState, Fragment fragment, Bundle args) {
		ApplicationContext appContext = (ApplicationContext) activity.getApplicationContext();
		activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(appContext.appSettings.theme.ActionBarBgColor)));
		if (savedInstanceState == null) {
			fragment.setArguments(args);
			activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}

	/** Sign in (3) and sign up (7) are started here; their results reach the account screen as its reload (111). */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 3 || requestCode == 7) {
			getSupportFragmentManager().findFragmentById(android.R.id.content).onActivityResult(111, resultCode, data);
			supportInvalidateOptionsMenu();
		}
	}
}
