/*
 * Robolectric tests for ActivityUserClose, the screen that posts a meeting with nearby users and
 * shows the points earned. Each test logs in with Bluetooth enabled and opens the screen in one of
 * two ways. A group intent passes a list of users already marked as Bluetooth-checked; an
 * individual intent passes one user id and whether that user is already near. The test then waits
 * for the ranking button to appear and checks status texts, stored screen-lock timers, scheduled
 * alarms and server counts. Failures are caused by changing the logged account's token on the
 * server and restoring it before a retry.
 */
package br.com.norbenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.norbenor.olahservices.model.OlahUser;
import br.com.norbenor.olahservices.model.Point;
import br.com.norbenor.olahservices.model.TamoJunto;
import br.com.norbenor.utils.Utils;

import com.facebook.AccessToken;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

public class ActivityUserCloseTest extends OlahTestCase {

    @Before
    public void login() {
        // Turns the shadow adapter on before each test, so every screen opened here sees Bluetooth
        // enabled.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        loginAs("token-ana", "ana@example.com");
    }

    private static ActivityUserClose open(Intent intent) {
        return Robolectric.buildActivity(ActivityUserClose.class, intent).setup().get();
    }

    /**
     * Sets btChecked on every user and packs them with the extras the group path reads: the button
     * origin tag and the user list, passed as a Serializable ArrayList.
     */
    private static Intent groupOf(OlahUser... users) {
        ArrayList<OlahUser> list = new ArrayList<>();
        for (OlahUser user : users) {
            user.setBtChecked(true);
            list.add(user);
        }
        return new Intent().putExtra("originTamoJunto", "originButtonTamoJunto").putExtra("listUsersProximity", list);
    }

    /**
     * The user id is put as a long. tagUserIsNear decides the path: true posts at once, while
     * false first searches for the user by Bluetooth, as the search test shows.
     */
    private static Intent individual(long userId, boolean near) {
        return new Intent().putExtra("userId", userId).putExtra("originTamoJunto", "originUserList").putExtra("tagUserIsNear", near);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static OlahUser bruno() {
        // User id 3, taken from the data cached by ControlPrincipal; a group of just this user is
        // the usual case here.
        return ControlPrincipal.newInstance().getUser(3L);
    }

    @Test
    public void groupPostShowsThePointsStoresTheScreenLockTimerAndClosesAfterTenSeconds() {
        ActivityUserClose activity = open(groupOf(bruno()));
        // In every test here, the ranking button becoming visible marks the end of a successful
        // post.
        waitFor(() -> activity.findViewById(R.id.buttonRanking).getVisibility() == View.VISIBLE);

        assertEquals(activity.getString(R.string.msg_points_tamojunto_ok), text(activity, R.id.textViewStatusPoints));
        assertTrue(text(activity, R.id.buttonRanking).startsWith("+10 pontos!"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewInfoScreenOff).getVisibility());
        // The post stores a timeScreenLock entry keyed by the meeting id, 1 for the first meeting.
        // It also schedules an alarm whose intent targets ToleranceScreenOnReceiver.
        assertNotNull(Utils.getValuePreferences(activity, "timeScreenLock#1"));
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(ToleranceScreenOnReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Moving the main looper on by ten seconds must let the screen finish by itself and return
        // tagTamoJuntoDone set to true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("tagTamoJuntoDone", false));
    }

    @Test
    public void rankingPositionCountsAUserWithoutPointsAsZero() {
        // User 4 gets null points. The expected position 2 holds only if the ranking counts null
        // as zero instead of failing on it.
        ControlPrincipal.newInstance().getUser(4L).setOlahPoints(null);
        ActivityUserClose activity = open(groupOf(bruno()));
        waitFor(() -> activity.findViewById(R.id.buttonRanking).getVisibility() == View.VISIBLE);
        assertEquals("+10 pontos! Sua posição no ranking: 2", text(activity, R.id.buttonRanking));
    }

    @Test
    public void nearUserPostedTwiceWithinTheIntervalScoresNothingTheSecondTime() {
        // The same near user is posted twice. The first post scores. The second falls within
        // Utils.hoursIntervalPointsSameType hours, so the status shows the time-limit message
        // formatted with that interval. The button then announces Utils.pointsTamoJunto points for
        // the next meeting.
        ActivityUserClose first = open(individual(3, true));
        waitFor(() -> first.findViewById(R.id.buttonRanking).getVisibility() == View.VISIBLE);
        assertTrue(text(first, R.id.buttonRanking).startsWith("+10 pontos!"));

        ActivityUserClose second = open(individual(3, true));
        waitFor(() -> second.findViewById(R.id.buttonRanking).getVisibility() == View.VISIBLE);
        assertEquals(String.format(second.getString(R.string.msg_points_unabled_by_time), Utils.hoursIntervalPointsSameType),
                text(second, R.id.textViewStatusPoints));
        assertTrue(text(second, R.id.buttonRanking).startsWith(Utils.pointsTamoJunto + " pontos no próximo encontro"));
    }

    @Test
    public void userNotYetNearIsSearchedByBluetoothThenPosted() {
        ActivityUserClose activity = open(individual(3, false));
        // Idling runs the start of the search, so the status shows the searching text and the hint
        // to stay close with Bluetooth on.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Procurando Bruno…", text(activity, R.id.textViewStatusPoints));
        assertEquals("Fique perto dele com o Bluetooth ligado.", text(activity, R.id.textViewInfoUpdatePoint));

        // A device announcing another account's uuid must not trigger a post: the ranking button
        // stays gone until a device with the target user's uuid appears.
        announceDevice("00:11:22:33:44:05", "Celular da Gabi", uuidOf("gabi@example.com"));
        assertEquals(View.GONE, activity.findViewById(R.id.buttonRanking).getVisibility());
        announceDevice("00:11:22:33:44:01", "Celular do Bruno", uuidOf("bruno@example.com"));
        waitFor(() -> activity.findViewById(R.id.buttonRanking).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.msg_points_tamojunto_ok), text(activity, R.id.textViewStatusPoints));
    }

    @Test
    public void failedPostShowsTheRetryButtonWhichPostsAgain() {
        // Account index 1 is the logged user's. Changing its token makes the post fail, which
        // shows the retry button and the failure text.
        server.getData().getAsJsonArray("accounts").get(1).getAsJsonObject().addProperty("token", "revoked");
        ActivityUserClose activity = open(groupOf(bruno()));
        Button retry = (Button) activity.findViewById(R.id.buttonTryAgainUpdatePoint);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.falha_atualizar_pontos), text(activity, R.id.textViewInfoUpdatePoint));

        server.getData().getAsJsonArray("accounts").get(1).getAsJsonObject().addProperty("token", "token-ana");
        // With the token restored, retry posts again; success hides the retry button and shows the
        // ranking button.
        retry.performClick();
        waitFor(() -> activity.findViewById(R.id.buttonRanking).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, retry.getVisibility());
    }

    @Test
    public void failedIndividualPostIsSentAgainByTheRetryButton() {
        server.getData().getAsJsonArray("accounts").get(1).getAsJsonObject().addProperty("token", "revoked");
        // The individual path must keep the user id so the retry resends it, and that retry then
        // scores the usual +10.
        ActivityUserClose activity = open(individual(3, true));
        Button retry = (Button) activity.findViewById(R.id.buttonTryAgainUpdatePoint);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);

        server.getData().getAsJsonArray("accounts").get(1).getAsJsonObject().addProperty("token", "token-ana");
        retry.performClick();
        waitFor(() -> activity.findViewById(R.id.buttonRanking).getVisibility() == View.VISIBLE);
        assertTrue(text(activity, R.id.buttonRanking).startsWith("+10 pontos!"));
    }

    @Test
    public void pointsAndRealFriendsOfTheUserMatchTheServerAfterGroupAndIndividualMeetings() {
        // A group meeting with user 4 is followed by an individual one with user 3. The cached
        // points and realFriendCount of the logged user must then equal the server values for user
        // index 1, so the local copy must follow both updates.
        ActivityUserClose group = open(groupOf(ControlPrincipal.newInstance().getUser(4L)));
        waitFor(() -> group.findViewById(R.id.buttonRanking).getVisibility() == View.VISIBLE);
        ActivityUserClose individual = open(individual(3, true));
        waitFor(() -> individual.findViewById(R.id.buttonRanking).getVisibility() == View.VISIBLE);

        OlahUser me = ControlPrincipal.newInstance().getUserLogged();
        JsonObject onServer = server.getData().getAsJsonArray("users").get(1).getAsJsonObject();
        assertEquals(onServer.get("olahPoints").getAsInt(), me.getOlahPoints().intValue());
        assertEquals(onServer.get("realFriendCount").getAsInt(), me.getRealFriendCount().intValue());
    }

    @Test
    public void shareFlagPublishesTheTamoJuntoStory() {
        // Adding publish_actions to the current token and passing tagShareFacebook makes the
        // screen publish one story of type appolah:use, with tags recorded as 102.
        AccessToken.getCurrentAccessToken().getPermissions().add("publish_actions");
        open(groupOf(bruno()).putExtra("tagShareFacebook", true));
        waitFor(() -> server.getStories().size() == 1);
        assertEquals("appolah:use", server.getStories().get(0).getAsJsonObject().get("type").getAsString());
        assertEquals("102", server.getStories().get(0).getAsJsonObject().get("tags").getAsString());
    }

    @Test
    public void eachPointTypeHasItsMessageAndOnlyManualWithoutPointsKeepsNoTimer() {
        // Each row gives the point type, the name of the string resource for its status text, and
        // whether a screen-lock timer must remain; an empty third value means no timer.
        String[][] cases = {
                {"PARTIAL_POINTS_TIME", "msg_points_partial_time", "timer"},
                {"PARTIAL_POINTS_MANUAL", "msg_points_partial_manual", "timer"},
                {"UNABLE_POINTS_MANUAL", "msg_points_unabled_by_manual", ""},
                {"TAMOJUNTO", "msg_points_tamojunto_new_user", "timer"},
        };
        // The posts are made to fail, so the screen's own request leaves the retry state. The test
        // then hands updateUI a result it builds itself.
        server.getData().getAsJsonArray("accounts").get(1).getAsJsonObject().addProperty("token", "revoked");
        for (String[] type : cases) {
            ActivityUserClose activity = open(groupOf(bruno()));
            waitFor(() -> activity.findViewById(R.id.buttonTryAgainUpdatePoint).getVisibility() == View.VISIBLE);
            // Removes the meeting 7 timer first, so a timer left by the previous row cannot
            // satisfy this row's check.
            Utils.removeKeyPreferences(activity, "timeScreenLock#7");

            // One point for user 2, the logged user, with 2 new friends. The status text must
            // equal the resource formatted with 2.
            Point point = new Point().setUserId(2L).setTypePoint(type[0]).setPoints(5).setNewFriendCount(2);
            activity.updateUI(new TamoJunto().setIdTamoJunto(7L).setListPoints(Collections.singletonList(point)));
            shadowOf(Looper.getMainLooper()).idle();

            int message = activity.getResources().getIdentifier(type[1], "string", activity.getPackageName());
            assertEquals(type[0], String.format(activity.getString(message), 2), text(activity, R.id.textViewStatusPoints));
            // The timer for meeting 7 is absent only for UNABLE_POINTS_MANUAL; the other three
            // types keep it.
            assertEquals(type[0], type[2].isEmpty(), Utils.getValuePreferences(activity, "timeScreenLock#7") == null);
        }
    }
}
