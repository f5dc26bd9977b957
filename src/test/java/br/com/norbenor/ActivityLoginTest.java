/*
 * Robolectric tests of ActivityLogin against the fake server from OlahTestCase. Each test picks a
 * Facebook account through a system property token, clicks the login button and waits for the
 * activity to finish or for a toast or dialog. The checks then read ControlPrincipal, the Utils
 * statics and the saved preferences. Server config values are changed through server.getData()
 * before the click, so the login reads them.
 */
package br.com.norbenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import br.com.norbenor.utils.Utils;

import com.facebook.AccessToken;
import com.facebook.Profile;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class ActivityLoginTest extends OlahTestCase {

    private ActivityLogin clickLogin(String token) {
        // Set before the activity is built so the login uses this account's token.
        System.setProperty("facebook.account.token", token);
        ActivityLogin activity = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutButtonLogin).getVisibility());
        activity.findViewById(R.id.login_button).performClick();
        return activity;
    }

    @Test
    public void loginWithFacebookButtonLoadsUserFriendsAndConfig() {
        // The changed config value must reach both the static tunable in Utils and its saved
        // preference, as the last asserts check.
        server.getData().getAsJsonObject("config").addProperty("hoursIntervalPointsSameType", 7);
        ActivityLogin activity = clickLogin("token-ana");
        waitFor(activity::isFinishing);

        assertEquals("Ana", ControlPrincipal.newInstance().getUserLogged().getName());
        assertEquals(1, ControlPrincipal.newInstance().getFriends().size());
        assertEquals(1, ControlPrincipal.newInstance().getContacts().size());
        // Six popularity entries come from the fixture config.
        assertEquals(6, ControlPrincipal.newInstance().getConfigApp().getListPopularity().size());
        assertEquals(7, Utils.hoursIntervalPointsSameType);
        assertEquals("7", Utils.getValuePreferences(activity, "tagConfigHoursIntervalPointsSameType"));
        assertEquals("token-ana", Utils.getValuePreferences(activity, "sessionFacebook"));
    }

    @Test
    public void newAccountIsRegisteredAfterTheServerRefusesIt() {
        // This account is unknown to the server at first; the login then registers it and keeps
        // the id 7 the server gives.
        ActivityLogin activity = clickLogin("token-davi");
        waitFor(activity::isFinishing);

        assertEquals("Davi", ControlPrincipal.newInstance().getUserLogged().getName());
        assertEquals("davi@example.com", ControlPrincipal.newInstance().getUserLogged().getLogin());
        assertEquals(7L, ControlPrincipal.newInstance().getUserLogged().getUserId().longValue());
    }

    @Test
    public void adminGetsEveryUserInsteadOfFriends() {
        // An admin account loads every user, five in the fixture, through getAllUser.
        ActivityLogin activity = clickLogin("token-admin");
        waitFor(activity::isFinishing);

        assertTrue(ControlPrincipal.newInstance().isAdmin());
        assertEquals(5, ControlPrincipal.newInstance().getAllUser().size());
    }

    @Test
    public void graphAnswerWithoutNeededFieldsShowsTheErrorAndTheButtonAgain() {
        // The graph answer for this account lacks fields the login needs, so it shows the error
        // toast, shows the button again and logs nobody in.
        ActivityLogin activity = clickLogin("token-eva");
        String error = activity.getString(R.string.error_autenticar_facebook);
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutButtonLogin).getVisibility());
        assertFalse(activity.isFinishing());
        assertNull(ControlPrincipal.newInstance().getUserLogged());
    }

    @Test
    public void offlineShowsTheMessageAndLogsInWhenTheNetworkReturns() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected active network makes the activity show its offline message instead of
        // logging in.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        ActivityLogin activity = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        TextView message = activity.findViewById(R.id.textViewMessageFacebook);
        assertTrue(message.getText().toString().contains("sem conexão"));

        // A token and profile are set directly, as if a Facebook session existed, so no click is
        // needed once the network is back.
        AccessToken.setCurrentAccessToken(new AccessToken("token-ana", Collections.singletonList("email")));
        Profile.setCurrentProfile(new Profile("101"));
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The connectivity broadcast makes the waiting activity retry the login, and the message
        // then goes back to its normal text.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(activity::isFinishing);

        assertEquals(activity.getString(R.string.mensagem_facebook), message.getText().toString());
        assertEquals("Ana", ControlPrincipal.newInstance().getUserLogged().getName());
    }

    @Test
    public void requiredUpdateShowsTheDialogWhoseOkOpensTheStore() {
        server.getData().getAsJsonObject("config").addProperty("requestUpdateApp", true);
        server.getData().getAsJsonObject("config").addProperty("minimumVersionApp", 2);
        ActivityLogin activity = clickLogin("token-ana");
        // Minimum version 2 brings up the update dialog; idling the main looper after OK lets the
        // click's work run before the started intent is read.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent store = shadowOf(activity).getNextStartedActivity();
        // OK starts the store page for this package and finishes the login activity.
        assertEquals("market://details?id=br.com.norbenor", store.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void requiredUpdateAtTheCurrentVersionJustCloses() {
        server.getData().getAsJsonObject("config").addProperty("requestUpdateApp", true);
        // With minimum version 1 no dialog is shown and the activity finishes as after a normal
        // login.
        server.getData().getAsJsonObject("config").addProperty("minimumVersionApp", 1);
        ActivityLogin activity = clickLogin("token-ana");
        waitFor(activity::isFinishing);

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
