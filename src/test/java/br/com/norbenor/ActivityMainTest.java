/*
 * Robolectric tests for the main screen. Most tests log in with loginAs, build ActivityMain, then
 * drive the drawer, the dashboard buttons and the dialogs. They check the intents started, the
 * texts shown, the stored preferences and the data recorded by the server. Tests without a user
 * follow the login round trip: the activity starts ActivityLogin for a result, and the test feeds
 * a result back through the shadow. Fixed values such as 40 points, one real friend or five drawer
 * rows rely on the seeded data of user index 1 on the server.
 */
package br.com.norbenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.norbenor.utils.Utils;

import com.facebook.AccessToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ActivityMainTest extends OlahTestCase {

    /**
     * Logs in before building, so the activity is created with a session in place; setup() runs
     * create, start and resume before the instance is returned.
     */
    private ActivityMain startLoggedIn(String token, String email) {
        loginAs(token, email);
        return Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    /**
     * The id must name a TextView, or the cast throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startWithoutUserLogsInThenShowsTheDashboardAndDrawer() {
        // The controller is kept so the same activity can be paused and resumed after the login
        // result; the dashboard assertions come only after that resume.
        org.robolectric.android.controller.ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain main = controller.get();
        // Without a stored user, the first activity ActivityMain starts is the login, started for
        // a result.
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());

        ActivityLogin activityLogin = Robolectric.buildActivity(ActivityLogin.class, login).setup().get();
        // Clicking the login button signs in, and the test waits until the login activity
        // finishes; the result is then delivered as RESULT_CANCELED, so the main screen must go on
        // the stored session and not on the result code.
        activityLogin.findViewById(R.id.login_button).performClick();
        waitFor(activityLogin::isFinishing);
        shadowOf(main).receiveResult(login, Activity.RESULT_CANCELED, null);
        controller.pause().resume();

        assertEquals("40", text(main, R.id.textViewDashBoardPoints));
        ListView drawer = (ListView) main.findViewById(R.id.list_drawer);
        // Five rows: the profile row at position 0, plus the four entries that the other tests
        // click at positions 1 to 4.
        assertEquals(5, drawer.getAdapter().getCount());
        assertEquals("Ana Souza", ((DrawerItem) drawer.getAdapter().getItem(0)).getNameProfile());
    }

    @Test
    public void leavingTheLoginWithoutUserClosesTheApp() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        // Cancelling the login while no user is stored must finish the main activity.
        shadowOf(main).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void drawerReachesRadarFriendsAndRanking() {
        ActivityMain main = startLoggedIn("token-ana", "ana@example.com");
        ListView drawer = (ListView) main.findViewById(R.id.list_drawer);

        // Rows 1 and 3 open ActivityFindFriends with a list-type extra, LIST_TAMOJUNTO and
        // LIST_RANKING. Row 2 starts an activity without that extra, so it is checked as a null
        // extra.
        shadowOf(drawer).performItemClick(1);
        Intent radar = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityFindFriends.class.getName(), radar.getComponent().getClassName());
        assertEquals(ETypeListFriends.LIST_TAMOJUNTO, radar.getSerializableExtra("typeListFriends"));
        shadowOf(drawer).performItemClick(2);
        assertNull(shadowOf(main).getNextStartedActivity().getSerializableExtra("typeListFriends"));
        shadowOf(drawer).performItemClick(3);
        assertEquals(ETypeListFriends.LIST_RANKING, shadowOf(main).getNextStartedActivity().getSerializableExtra("typeListFriends"));
    }

    @Test
    public void logoutFromTheDrawerClearsTheSessionAndOpensTheLogin() {
        ActivityMain main = startLoggedIn("token-ana", "ana@example.com");
        // Row 4 logs out. It must clear the logged user, the access token, the cached friends and
        // both session preferences, then start the login for a result again.
        shadowOf((ListView) main.findViewById(R.id.list_drawer)).performItemClick(4);

        assertNull(ControlPrincipal.newInstance().getUserLogged());
        assertNull(AccessToken.getCurrentAccessToken());
        assertTrue(ControlPrincipal.newInstance().getFriends().isEmpty());
        assertNull(Utils.getValuePreferences(main, "sessionFacebook"));
        assertNull(Utils.getValuePreferences(main, "tagEmailSessionFacebook"));
        assertEquals(ActivityLogin.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void pushRegistrationIdIsSentOnceLoggedIn() {
        startLoggedIn("token-ana", "ana@example.com");
        // Holds only once a push registration id exists and the server record of user index 1
        // carries that same id, so it covers both getting the id and sending it.
        waitFor(() -> Utils.registrationId != null && server.getData().getAsJsonArray("users").get(1).getAsJsonObject()
                .get("registrationPush").getAsString().equals(Utils.registrationId));
    }

    @Test
    public void dashboardShowsPointsFriendsLevelAndTheOtherLevels() {
        ActivityMain main = startLoggedIn("token-ana", "ana@example.com");

        assertEquals("40", text(main, R.id.textViewDashBoardPoints));
        assertEquals("1", text(main, R.id.textViewDashBoardRealFriends));
        // The level label keeps its two trailing spaces, as rendered.
        assertEquals("Conhecido  ", text(main, R.id.textViewDashBoardLevel));
        LinearLayout levels = (LinearLayout) main.findViewById(R.id.layoutNextLevels);
        // There is one row per level, five here. Row 0 holds a check mark at child 0 and its name
        // at child 1; the other rows hold their name at child 0, and the last row shows a
        // placeholder in place of a name.
        assertEquals(5, levels.getChildCount());
        assertEquals("✓  ", levelText(levels, 0, 0));
        assertEquals("Tímido", levelText(levels, 0, 1));
        assertEquals("Sociável", levelText(levels, 1, 0));
        assertEquals("Celebridade", levelText(levels, 3, 0));
        assertEquals("????", levelText(levels, 4, 0));

        // Unlike the drawer row, the dashboard radar button starts the friend search for a result.
        main.findViewById(R.id.buttonDashBoardRadar).performClick();
        Intent radar = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ETypeListFriends.LIST_TAMOJUNTO, radar.getSerializableExtra("typeListFriends"));
    }

    @Test
    public void userAboveTheLastLevelGetsThatLevel() {
        // Raising realFriendCount on the server before login puts the user past every threshold.
        // The dashboard must still pick the final level and render five rows.
        server.getData().getAsJsonArray("users").get(1).getAsJsonObject().addProperty("realFriendCount", 25);
        ActivityMain main = startLoggedIn("token-ana", "ana@example.com");

        assertEquals("Lenda  ", text(main, R.id.textViewDashBoardLevel));
        assertEquals(5, ((LinearLayout) main.findViewById(R.id.layoutNextLevels)).getChildCount());
    }

    /**
     * row picks a child of layoutNextLevels, and child indexes inside that row's own LinearLayout;
     * both casts throw if the layout changes shape.
     */
    private static String levelText(LinearLayout levels, int row, int child) {
        return ((TextView) ((LinearLayout) levels.getChildAt(row)).getChildAt(child)).getText().toString();
    }

    @Test
    public void shareScorePublishesTheLevelStoryAfterConfirmation() {
        ActivityMain main = startLoggedIn("token-ana", "ana@example.com");
        main.findViewById(R.id.buttonShareScore).performClick();
        // Sharing asks for confirmation first; only the positive button of the latest dialog
        // triggers the publish.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> "Compartilhado com Sucesso!".equals(ShadowToast.getTextOfLatestToast()));
        // Publishing must add publish_actions to the current token. The first story the server
        // recorded must be the level story, whose action text names the user's level.
        assertTrue(AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions"));
        assertEquals("appolah:is_at_level", server.getStories().get(0).getAsJsonObject().get("type").getAsString());
        assertTrue(server.getStories().get(0).getAsJsonObject().get("action").getAsString().contains("Conhecido"));
    }

    @Test
    public void inviteButtonSendsTheAppInvite() {
        ActivityMain main = startLoggedIn("token-ana", "ana@example.com");
        main.findViewById(R.id.buttonDashBoardInviteFriends).performClick();

        // The invite is recorded by the server as a story of type invites; the test waits for the
        // story count to reach one.
        waitFor(() -> server.getStories().size() == 1);
        assertEquals("invites", server.getStories().get(0).getAsJsonObject().get("type").getAsString());
    }
}
