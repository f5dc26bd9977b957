/*
 * Runs a Facebook login screen. Once a valid access token exists, either cached or returned by the
 * login button, it asks the Graph API for the user's profile. It stores a UserFacebook and the
 * token in ControlPrincipal, then starts ControlInitApp's authentication and friend loading. A
 * local ACTION_LOAD_FRIENDS_FINISHED broadcast then closes the screen, or shows an update dialog
 * when ConfigApp requires a newer version. While offline, a connectivity receiver waits for the
 * network and retries if a cached session exists. waitingLogin switches between the waiting panel
 * and the button panel throughout.
 */
package br.com.norbenor;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.norbenor.entidade.UserFacebook;
import br.com.norbenor.olahservices.model.ConfigApp;
import br.com.norbenor.utils.Utils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.Arrays;

import org.json.JSONObject;

public class ActivityLogin extends FragmentActivity {

	private LoginButton buttonLogin;
	
	private CallbackManager callbackManager;

	/**
	 * Token used by performLogin. alreadyLoggedInFacebook fills it from the cache, and the
	 * callback's onSuccess fills it from a new login, so one of these must run before
	 * performLogin.
	 */
	private AccessToken accessTokenFacebook;
	
	private TextView textViewMessageFacebook;
	
	private LoadAppListener mReceiverLoadApp = new LoadAppListener();
	
	private LinearLayout linearLayoutAguarde;
	private LinearLayout linearLayoutButtonLogin;
	
	/**
	 * Set in onDestroy so LoadAppListener ignores a finish broadcast that arrives after the
	 * activity is destroyed, instead of calling finish or showing a dialog.
	 */
	private boolean isDestroyed;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The SDK is initialized before the layout with the LoginButton is inflated and before the
		// cached token and profile are read below.
		FacebookSdk.sdkInitialize(this);		
		setContentView(R.layout.activity_login);
		isDestroyed = false;
		
		mReceiverLoadApp = new LoadAppListener();
		
		TextView textViewAguarde = (TextView)findViewById(R.id.textViewAguardeLogin);
		textViewAguarde.setText(getString(R.string.aguarde_login));
		
		linearLayoutAguarde = (LinearLayout)findViewById(R.id.layoutAguarde);
		linearLayoutButtonLogin  = (LinearLayout)findViewById(R.id.layoutButtonLogin);
		
		// The waiting panel shows first. It stays visible when a cached session goes straight to
		// performLogin; otherwise the button panel replaces it a few lines below.
		this.waitingLogin(true);
		
		textViewMessageFacebook = (TextView)findViewById(R.id.textViewMessageFacebook);
	
		buttonLogin = (LoginButton) findViewById(R.id.login_button);		
		buttonLogin.setReadPermissions(Arrays.asList("email", "user_friends"));
		callbackManager = CallbackManager.Factory.create();
		
		
		ManageAnalytics.sendView(this.getTitle().toString(), this);
		
		// The connectivity receiver is registered only when offline. That is why
		// unregisterListenerConnectivity swallows the exception from unregistering a receiver that
		// was never registered.
		if (Utils.checkNetwork(this) == false){
			textViewMessageFacebook.setText("Talvez você esteja sem conexão de dados...");
			IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(receiverConnectivity, intentFilter);
		}
		
		if(alreadyLoggedInFacebook()){
			performLogin();
		}else{
			waitingLogin(false);
		}
		
		// This callback runs only after onActivityResult passes the login result to
		// callbackManager. onCancel and onError only log.
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {

						accessTokenFacebook = loginResult.getAccessToken();
						performLogin();
					}

					@Override
					public void onCancel() {

						Log.v(Utils.tag, "onCancel");

					}

					@Override
					public void onError(FacebookException exception) {

						Log.v(Utils.tag, "onError");

					}
				});	
	}
	
	/**
	 * True only when the token is non-null and not expired and a profile with a non-empty id
	 * exists. It also overwrites accessTokenFacebook with the cached token, which may be null,
	 * even when it returns false.
	 */
	public boolean alreadyLoggedInFacebook(){
		accessTokenFacebook = AccessToken.getCurrentAccessToken();
		Profile profile = Profile.getCurrentProfile();
		
		return (accessTokenFacebook != null) && (!accessTokenFacebook.isExpired()) && 
				(profile != null) && (profile.getId() != null) && (!profile.getId().isEmpty());		
	}
	
	private void performLogin(){
		
		// The request runs asynchronously, and auth receives the response in the callback. The
		// fields parameter limits the reply to the five values auth reads.
		GraphRequest request = GraphRequest.newMeRequest(accessTokenFacebook,
				new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(JSONObject object, GraphResponse response) {
						
						auth(response);
					}
				});
		Bundle parameters = new Bundle();
		parameters.putString("fields", "id,first_name,last_name,email,gender");

		request.setParameters(parameters);
		request.executeAsync();
	}
	
	/**
	 * Exactly one panel is visible: true shows the waiting panel, false shows the login button.
	 */
	private void waitingLogin(boolean on){
		if(on == false){
			linearLayoutButtonLogin.setVisibility(View.VISIBLE);
			linearLayoutAguarde.setVisibility(View.GONE);
		}else{
			linearLayoutButtonLogin.setVisibility(View.GONE);
			linearLayoutAguarde.setVisibility(View.VISIBLE);
		}
	}

	public void auth(GraphResponse response) {		
		
		Log.i(Utils.tag,"response facebook user " + response.getRawResponse());
	
		if(response != null){
		
			try {
				// getEmail returns null only when the response has no JSON object or its "id"
				// can't be read. A missing e-mail still gives the id-based fallback.
				String email = getEmail(response);
				
				if(email == null){
					Toast.makeText(this, getString(R.string.error_autenticar_facebook), Toast.LENGTH_LONG).show();
					waitingLogin(false);
				}else{					
					
					UserFacebook userFacebook = new UserFacebook();
					userFacebook.setEmail(email);
					
					// JSONObject.getString throws when a key is absent. The catch below then shows
					// the error toast and brings back the button.
					String gender  = response.getJSONObject().getString("gender");
					userFacebook.setGender(gender);
					
					userFacebook.setId(response.getJSONObject().getString("id"));
					userFacebook.setName(response.getJSONObject().getString("first_name"));
					userFacebook.setLastname(response.getJSONObject().getString("last_name"));
					
					ControlPrincipal.newInstance().setFacebookUser(userFacebook);
					ControlPrincipal.newInstance().setAccessToken(accessTokenFacebook);
					
					waitingLogin(true);
					
					// Registered before authAndFriends is called, so a finish broadcast sent
					// during or after that call reaches the listener.
					LocalBroadcastManager.getInstance(this).registerReceiver(mReceiverLoadApp,
						      new IntentFilter("ACTION_LOAD_FRIENDS_FINISHED"));
									
					ControlInitApp.getInstance(this).authAndFriends(accessTokenFacebook.getToken(),email);
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, getString(R.string.error_autenticar_facebook), Toast.LENGTH_LONG).show();
				waitingLogin(false);
			}
		}else{
			waitingLogin(false);
		}
		
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The callback manager gets the result first. A result it handles goes on in the login
		// callback, whose onSuccess already starts performLogin.
		if (callbackManager.onActivityResult(requestCode, resultCode, data)) {
			return;
		}

		// A result the callback manager did not consume falls back to the cached session check.
		if (alreadyLoggedInFacebook()) {
			performLogin();
		} else {
			waitingLogin(false);
		}
		
	}
	
	@Override
	public void onDestroy(){
		isDestroyed = true;
		super.onDestroy();
		// Both unregister helpers swallow their exceptions, so onDestroy finishes even when a
		// receiver was never registered.
		unregisterListenerLoadApp();
		unregisterListenerConnectivity();
	}
	
	private void unregisterListenerConnectivity(){
		try{		
			unregisterReceiver(receiverConnectivity);
		}catch (Exception e) {
			
		}
	}
	
	private void unregisterListenerLoadApp(){
		try{
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiverLoadApp);
		}catch (Exception e) {
			
		}
	}

	// Falls back to "<id>@facebook.com" when the profile has no e-mail
	private String getEmail(GraphResponse graphUser) {
		String email = null;
		
		try {		
			if(graphUser != null){
				if(graphUser.getJSONObject() != null){
					String id =  graphUser.getJSONObject().getString("id");
					email = id+"@facebook.com";
					if(graphUser.getJSONObject().has("email") && !graphUser.getJSONObject().isNull("email")){
						email = graphUser.getJSONObject().getString("email");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any JSON error returns null, which auth treats as a failed login.
			email = null;
		}
		return email;
	}
	
	private ConnectivityChangeReceiver receiverConnectivity = new ConnectivityChangeReceiver();
	class ConnectivityChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs on every connectivity change while registered. Only a change to connected
			// updates the message, and it retries only with a cached session; otherwise the user
			// still has to tap the button.
			boolean statusInternet = Utils.checkNetwork(context);			
			if(statusInternet){
				textViewMessageFacebook.setText(getString(R.string.mensagem_facebook));
				if (alreadyLoggedInFacebook()) {
					performLogin();
				}
			}
		}
	}
	
	class LoadAppListener extends BroadcastReceiver {
		public LoadAppListener(){
			
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(isDestroyed == false){				
				if(intent != null
					&& intent.getAction().equals("ACTION_LOAD_FRIENDS_FINISHED")){
					ConfigApp configApp = ControlPrincipal.newInstance().getConfigApp();
					// When no update is requested, the screen finishes at once. Otherwise the
					// installed versionCode is compared with the minimum. For example, installed
					// 12 with minimum 14 shows the dialog, while 14 with minimum 14 finishes.
					if(configApp.getRequestUpdateApp() == false){
						finish();
					}else{
						try{
							PackageManager manager = context.getPackageManager();
							PackageInfo info = manager.getPackageInfo(ActivityLogin.this.getPackageName(), 0);
							int version = info.versionCode;
							if(version < configApp.getMinimumVersionApp()){
								AlertDialog.Builder alert = new AlertDialog.Builder(ActivityLogin.this);
								alert.setTitle("Atualização");
								alert.setMessage("Temos novidades! Atualize o aplicativo para conferir!");
								alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							           public void onClick(DialogInterface dialog, int whichButton) {
							        	   final String appPackageName = ActivityLogin.this.getPackageName();
							        	   try {
							        		   // Tries the market scheme to open the store app. If
							        		   // no activity handles it, it opens the store web
							        		   // page instead, and then finishes the screen either
							        		   // way.
							        		   startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
							        	   } catch (ActivityNotFoundException anfe) {
							        		   startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
							        	   }
							        	   finish();
							           }
							       });
							
								alert.show();
		
							}else{								
								finish();
							}
						}catch (Exception e) {
							e.printStackTrace();
							finish();
						}
					}
				}
			}
		}		

	}
}
