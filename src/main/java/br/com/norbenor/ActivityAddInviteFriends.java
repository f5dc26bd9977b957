/*
 * Searches for users by a typed name filter and lets the user add them, then tells the calling
 * activity whether anyone was added. The keyboard's search action sends the filter through
 * ControlPrincipal with this activity as the ICallbackServer. The reply arrives in updateUI, which
 * either shows an error, fills the embedded FragmentFriends with the results, or records an added
 * user. The progress spinner appears when a request goes out and is hidden on every reply. The
 * addedNewUser flag is set in updateUI and read only when the activity leaves through
 * onBackPressed.
 */
package br.com.norbenor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.norbenor.comunication.ICallbackServer;
import br.com.norbenor.olahservices.model.OlahUser;
import br.com.norbenor.olahservices.model.OlahUserCollection;
import br.com.norbenor.utils.Utils;

import com.google.api.client.googleapis.json.GoogleJsonError;

import java.util.List;

public class ActivityAddInviteFriends extends ActionBarActivity implements ICallbackServer {

	private FragmentFriends fragmentFriends;
	private ProgressBar progressBar;
	private boolean addedNewUser; // indica se foi adicionado algum usuario
									// nesta activity, usado quando finalizado a
									// activity

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_invite_friends);

		this.addedNewUser = false;

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_add_friends);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		this.progressBar = (ProgressBar) findViewById(R.id.progress_spinner);

		// The fragment is set up before the transaction below attaches it, so it starts in
		// search-result mode with adding enabled and selection disabled.
		this.fragmentFriends = new FragmentFriends();
		this.fragmentFriends
				.setTypeListFriends(ETypeListFriends.LIST_RESULT_FIND_FRIENDS);
		this.fragmentFriends.setIsSelectFriend(false);
		this.fragmentFriends.addUserEnabled(true);

		final EditText editText = (EditText) findViewById(R.id.editTextFindUsers);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = true;
				
				// Only the search action is handled here; any other action returns false, so the
				// editor's default behaviour still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String filter = editText.getText().toString();
					
					// The trimmed filter must have at least three characters, so "ab " is rejected
					// with a toast while "abc" is accepted, but the untrimmed text is what gets
					// sent. A rejected filter returns false, which leaves the action unconsumed.
					if (filter != null && !filter.trim().isEmpty() && filter.trim().length() > 2) {
						ControlPrincipal.newInstance().postRequestFindUsers(
								editText.getText().toString(),
								ActivityAddInviteFriends.this);
						progressBar.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(ActivityAddInviteFriends.this, getString(R.string.filter_search_friend), Toast.LENGTH_LONG).show();
						handled = false;
					}
					return handled;
				}
				return false;
			}
		});

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		fragmentTransaction.add(R.id.layoutFragmentAddUser, this.fragmentFriends);
		fragmentTransaction.commit();
		
		ManageAnalytics.sendView(this.getTitle().toString(), this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// onBackPressed sets the result and finishes, and super is still called afterwards
			// with the same item.
			onBackPressed();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// The result is set before finish so the caller receives the flag. The home button
		// comes here too.
		Intent intent = new Intent();
		intent.putExtra("addedNewUser", addedNewUser);
		setResult(RESULT_OK, intent);
		
		finish();
	}

	@Override
	public void updateUI(Object retorno) {
		// The spinner is hidden before the type checks, so it goes away for every reply, including
		// null or unrecognised objects, which change nothing else.
		progressBar.setVisibility(View.GONE);

		if (retorno != null && retorno instanceof GoogleJsonError) {
			GoogleJsonError error = (GoogleJsonError) retorno;
			Toast.makeText(this, "Algo deu errado! " + error.getCode(),
					Toast.LENGTH_LONG).show();
		} else if (retorno != null && retorno instanceof OlahUserCollection) {
			OlahUserCollection collection = (OlahUserCollection) retorno;

			List<OlahUser> listUsers = collection.getItems();

			if (listUsers != null && !listUsers.isEmpty()) {
				this.fragmentFriends.loadFriends(listUsers);
			} else {
				Toast toast = Toast.makeText(this,
						R.string.nenhum_amigo_encontrado, Toast.LENGTH_LONG);
				// The toast is placed at the top centre, 60 dp converted to pixels below the edge,
				// instead of the default position.
				toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
						Utils.getPixelsFromDp(this, 60.0f));
				toast.show();
			}
		} else if (retorno != null && retorno instanceof OlahUser) {
			OlahUser user = (OlahUser) retorno;
			
			// The order is: the user goes to ControlPrincipal, the fragment refreshes, and then
			// the user is passed to removeUserFromList. Setting the flag afterwards makes
			// onBackPressed report the addition.
			ControlPrincipal.newInstance().addUser(user);
			this.fragmentFriends.refresh();
			this.fragmentFriends.removeUserFromList(user);
			
			this.addedNewUser = true;
		}
	}
}
