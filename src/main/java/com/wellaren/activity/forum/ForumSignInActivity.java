/*
 * Runs a sign-in form. A click builds a SignInTask, which reads the module and the typed name and
 * password on the main thread as it is built. On its own thread it has the data store keep the
 * pair and fetch the account. Back on the main thread, the module's user decides between a failure
 * toast and storing the pair before finishing.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.hihi.app1.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.helper.ErrorLogger;
import com.wellaren.model.forum.ForumModule;
import com.wellaren.util.AsyncTaskBase;

/** Signs in to the module in ARG_MODULE_ID; on success keeps the credentials and finishes with RESULT_OK. */
public class ForumSignInActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_sign_in);
		// Each click builds a fresh task, so the fields are read at click time, and a second click
		// starts a second task.
		findViewById(R.id.sign_in_button).setOnClickListener(view -> new SignInTask().executeMe());
	}

	private final class SignInTask extends AsyncTaskBase {
		private final ApplicationContext appContext = (ApplicationContext) getApplicationContext();
		private final ForumModule module = appContext.forumDataStore.getModule(getIntent().getLongExtra("ARG_MODULE_ID", 0));
		private final String userName = ((TextView) findViewById(R.id.user_name)).getText().toString();
		private final String password = ((TextView) findViewById(R.id.password)).getText().toString();

		@Override
		protected Object doInBackground() {
			try {
				appContext.forumDataStore.saveCredentials(userName, password);
				appContext.forumDataStore.fetchAccount(module.id);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Object result) {
			// The user set by fetchAccount is the only sign of success, since doInBackground
			// returns null either way.
			if (module.user == null) {
				Toast.makeText(ForumSignInActivity.this, R.string.sign_in_failed, Toast.LENGTH_LONG).show();
				return;
			}
			appContext.accountHelper.saveUserName(module, userName);
			appContext.accountHelper.savePassword(module, password);
			setResult(RESULT_OK);
			finish();
		}

		@Override
		protected void onCancelled() {
		}
	}
}
