/*
 * Robolectric tests for the background paths of the meeting feature: notifications that open the
 * meeting dialog, the ManagerGamification service, the tolerance alarm, and broadcasts for unlock,
 * connectivity, clock and Bluetooth changes. Usually a broadcast or a notification makes the app
 * start ManagerGamification. runStartedService takes that start from the application shadow and
 * runs the service with the same intent, and the test then checks preferences, notifications,
 * alarms or server points. Screen-lock timers are preferences named timeScreenLock# plus the
 * meeting id, holding a time. Tests write these timers directly with minutesAgo to place a lock in
 * the past.
 */
package br.com.norbenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;

import br.com.norbenor.br.com.olah.proximity.ControlProximity;
import br.com.norbenor.br.com.olah.proximity.IListenerProximity;
import br.com.norbenor.entidade.DeviceBluetooth;
import br.com.norbenor.utils.Utils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class BackgroundTest extends OlahTestCase {

    /**
     * Fetched before each test; their shadows hold the notifications and alarms that the tests
     * inspect.
     */
    private Application app;
    private NotificationManager notifications;
    private AlarmManager alarms;

    @Before
    public void services() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    /** Runs ManagerGamification for the intent the app last started it with. */
    private ManagerGamification runStartedService() {
        // Idling first lets the queued receivers run, so their service start is recorded before it
        // is popped; the next started service must be ManagerGamification.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ManagerGamification.class.getName(), started.getComponent().getClassName());
        // create followed by a single startCommand with flags 0 and start id 1 runs one
        // onStartCommand for that intent.
        return Robolectric.buildService(ManagerGamification.class, started).create().startCommand(0, 1).get();
    }

    /** Runs ManagerGamification for Bruno's Tamo Junto 9, already confirmed near, which sets the tolerance alarm. */
    private void runConfirmedTamoJunto() {
        Intent confirmed = new Intent(app, ManagerGamification.class).setAction("ACTION_INTENT_TAMOJUNTO")
                .putExtra("idTamoJunto", 9L).putExtra("userChecked", true).putExtra("userName", "Bruno");
        Robolectric.buildService(ManagerGamification.class, confirmed).create().startCommand(0, 1);
    }

    private static String minutesAgo(int minutes) {
        // Formats the current time minus the given minutes as dd/MM/yyyy HH:mm:ss in the default
        // locale; for example, 40 gives the time forty minutes ago. The product is computed as a
        // long.
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(new Date(System.currentTimeMillis() - minutes * 60000L));
    }

    private String notificationText(int id) {
        // Meeting notifications are posted under the tag tagNotifyTamoJunto. id selects which one,
        // such as Utils.notificationIdTamojunto or the screen-lock id.
        return shadowOf(shadowOf(notifications).getNotification("tagNotifyTamoJunto", id)).getContentText().toString();
    }

    private int serverPoints(int userIndex) {
        // userIndex is a position in the server's users array; in these tests, index 1 is the
        // logged account.
        return server.getData().getAsJsonArray("users").get(userIndex).getAsJsonObject().get("olahPoints").getAsInt();
    }

    private void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the active network with a Wi-Fi entry that is either connected or disconnected,
        // so the app's network checks see the chosen state.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void tamoJuntoRequestFindsTheRequesterByBluetoothAndScores() throws Exception {
        loginAs("token-ana", "ana@example.com");
        // Another account posts a group meeting naming user 2, the logged one, so meeting 1 exists
        // on the server before the request notification is sent.
        postToServer("token-bruno", "tamoJuntoGroup", "{\"listUsers\":[{\"userId\":\"2\",\"btChecked\":true}]}");
        restartProcess();
        Utils.sendNotification(app, "Bruno está com você?", "Tamo Junto", 100, "tagNotifyTamoJuntoRequest",
                new JSONObject().put("idTamoJunto", 1).put("uuid", uuidOf("bruno@example.com")));
        // The saved intent of the notification's content intent is what a tap would open: the
        // meeting dialog.
        Intent open = shadowOf(shadowOf(notifications).getNotification("tagNotifyTamoJuntoRequest", 100).contentIntent).getSavedIntent();

        ActivityDialogTamoJunto dialog = Robolectric.buildActivity(ActivityDialogTamoJunto.class, open).setup().get();
        // Opening the dialog removes the request notification, and the dialog's first step is to
        // ask for discoverability.
        assertEquals(0, shadowOf(notifications).size());
        Intent discoverable = shadowOf(dialog).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, discoverable.getAction());
        // The scan mode is made discoverable before RESULT_OK is returned. The dialog must finish
        // on that result, and the service start it left is run next.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
        shadowOf(dialog).receiveResult(discoverable, Activity.RESULT_OK, null);
        assertTrue(dialog.isFinishing());

        runStartedService();
        // Once the service starts discovery, announcing the requester's device with its uuid
        // completes the match, which posts the points notification.
        waitFor(() -> BluetoothAdapter.getDefaultAdapter().isDiscovering());
        announceDevice("00:11:22:33:44:01", "Celular do Bruno", uuidOf("bruno@example.com"));
        waitFor(() -> shadowOf(notifications).getNotification("tagNotifyTamoJunto", Utils.notificationIdTamojunto) != null);

        assertEquals("Tamo Junto com Bruno! Você ganhou 10 pontos.", notificationText(Utils.notificationIdTamojunto));
        // A scored meeting also starts the screen-lock timer for meeting 1.
        assertNotNull(Utils.getValuePreferences(app, "timeScreenLock#1"));
    }

    @Test
    public void aSecondRequestLeavesNoDiscoveryReceiverOfTheFirstBehind() throws Exception {
        loginAs("token-ana", "ana@example.com");
        postToServer("token-bruno", "tamoJuntoGroup", "{\"listUsers\":[{\"userId\":\"2\",\"btChecked\":true}]}");
        Intent request = new Intent(app, ManagerGamification.class).setAction("ACTION_INTENT_TAMOJUNTO_REQUEST")
                .putExtra("idTamoJunto", 1L).putExtra("uuidTamoJunto", uuidOf("bruno@example.com"));
        // Two start commands, with ids 1 and 2, repeat the same request. After the device is
        // found, no BroadcastReceiverBluetoothDiscovery may remain registered for ACTION_UUID.
        Robolectric.buildService(ManagerGamification.class, request).create().startCommand(0, 1).startCommand(0, 2);
        announceDevice("00:11:22:33:44:01", "Celular do Bruno", uuidOf("bruno@example.com"));
        waitFor(() -> shadowOf(notifications).getNotification("tagNotifyTamoJunto", Utils.notificationIdTamojunto) != null);

        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(BluetoothDevice.ACTION_UUID)).stream()
                .noneMatch(receiver -> receiver instanceof BroadcastReceiverBluetoothDiscovery));
    }

    @Test
    public void unlockAfterTheLockTimeScoresEachPendingMeeting() throws Exception {
        loginAs("token-ana", "ana@example.com");
        postToServer("token-ana", "tamoJuntoGroup", "{\"listUsers\":[{\"userId\":\"3\",\"btChecked\":true}]}");
        postToServer("token-ana", "tamoJuntoGroup", "{\"listUsers\":[{\"userId\":\"4\",\"btChecked\":true}]}");
        int points = serverPoints(1);
        // Meetings 1 and 2 get timers 40 and 35 minutes old, both long enough to score, unlike the
        // 5 minutes in the next test.
        Utils.addPreferences(app, "timeScreenLock#1", minutesAgo(40));
        Utils.addPreferences(app, "timeScreenLock#2", minutesAgo(35));

        // The unlock broadcast starts the service, which scores each pending timer and then
        // removes it.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        runStartedService();
        waitFor(() -> Utils.getValuePreferences(app, "timeScreenLock#1") == null
                && Utils.getValuePreferences(app, "timeScreenLock#2") == null);

        // Each of the two meetings adds Utils.pointsTamoJuntoScreenLock to the server total, and
        // the screen-lock notification reports the bonus.
        assertEquals(points + 2 * Utils.pointsTamoJuntoScreenLock, serverPoints(1));
        assertEquals("Tela bloqueada: você ganhou 5 pontos extras!", notificationText(Utils.notificationIdTamojuntoScreenLock));
    }

    @Test
    public void unlockTooEarlyScoresNothingAndOfflineWaitsForTheNetwork() throws Exception {
        loginAs("token-ana", "ana@example.com");
        postToServer("token-ana", "tamoJuntoGroup", "{\"listUsers\":[{\"userId\":\"3\",\"btChecked\":true}]}");
        int points = serverPoints(1);
        // A 5-minute lock is too short: the timer is still removed, and the notification title
        // says no extra points were earned.
        Utils.addPreferences(app, "timeScreenLock#1", minutesAgo(5));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        runStartedService();
        assertNull(Utils.getValuePreferences(app, "timeScreenLock#1"));
        assertEquals("Você não ganhou pontos extras!", shadowOf(shadowOf(notifications)
                .getNotification("tagNotifyTamoJunto", Utils.notificationIdTamojuntoScreenLock)).getContentTitle().toString());

        // While offline, a qualifying timer adds nothing on the server. The later
        // CONNECTIVITY_ACTION with the network back sends it once and clears the timer.
        setOnline(false);
        Utils.addPreferences(app, "timeScreenLock#1", minutesAgo(40));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        runStartedService();
        assertEquals(points, serverPoints(1));
        setOnline(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> Utils.getValuePreferences(app, "timeScreenLock#1") == null);
        assertEquals(points + Utils.pointsTamoJuntoScreenLock, serverPoints(1));
    }

    @Test
    public void toleranceAlarmRemovesTheTimerOnlyWhenTheScreenIsOnAndUnlocked() throws Exception {
        // Meeting 9 schedules the tolerance alarm. The screen is made interactive, so the only
        // difference between the two sends is the keyguard state.
        runConfirmedTamoJunto();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);

        // While the keyguard is in restricted input mode, the alarm keeps the timer; once that
        // mode is off, the same alarm removes timeScreenLock#9.
        shadowOf(keyguard).setinRestrictedInputMode(true);
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(Utils.getValuePreferences(app, "timeScreenLock#9"));

        shadowOf(keyguard).setinRestrictedInputMode(false);
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Utils.getValuePreferences(app, "timeScreenLock#9"));
    }

    @Test
    public void toleranceAlarmRemovesTheTimerOfTheMeetingThatSetItLast() throws Exception {
        loginAs("token-ana", "ana@example.com");
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
        ArrayList<br.com.norbenor.olahservices.model.OlahUser> group = new ArrayList<>();
        group.add(ControlPrincipal.newInstance().getUser(3L).setBtChecked(true));
        // A screen post creates meeting 1 and its timer, which is removed so the later checks
        // concern only newer timers.
        Robolectric.buildActivity(ActivityUserClose.class, new Intent().putExtra("listUsersProximity", group)).setup();
        waitFor(() -> Utils.getValuePreferences(app, "timeScreenLock#1") != null);
        Utils.removeKeyPreferences(app, "timeScreenLock#1");

        runConfirmedTamoJunto();
        // Meeting 9 set the latest alarm, and firing it removes timer 9.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Utils.getValuePreferences(app, "timeScreenLock#9"));

        // Another screen post creates meeting 2. The next alarm now removes timer 2, so the alarm
        // acts on whichever meeting set it last.
        Robolectric.buildActivity(ActivityUserClose.class, new Intent().putExtra("listUsersProximity", group)).setup();
        waitFor(() -> Utils.getValuePreferences(app, "timeScreenLock#2") != null);
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Utils.getValuePreferences(app, "timeScreenLock#2"));
    }

    @Test
    public void clockChangeClearsTheTimersUnlessTheTimeComesFromTheNetwork() {
        // AUTO_TIME 0 marks a clock set by hand. A clock change then clears the timers and stores
        // tagDatetimeSyncNetwork as 0.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        Utils.addPreferences(app, "timeScreenLock#1", minutesAgo(1));
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        runStartedService();
        assertNull(Utils.getValuePreferences(app, "timeScreenLock#1"));
        assertEquals("0", Utils.getValuePreferences(app, "tagDatetimeSyncNetwork"));

        // With AUTO_TIME 1 the timer is still cleared, and the stored flag becomes 1.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Utils.addPreferences(app, "timeScreenLock#2", minutesAgo(1));
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        runStartedService();
        assertNull(Utils.getValuePreferences(app, "timeScreenLock#2"));
        assertEquals("1", Utils.getValuePreferences(app, "tagDatetimeSyncNetwork"));

        // A further change with AUTO_TIME still 1, and the flag already 1, must start no service.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * owner is null for a static field. type must be the class that declares name, since
     * getDeclaredField does not search superclasses.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void bluetoothServerListensOnTheUsersUuidAndNearFriendsAreReported() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        loginAs("token-ana", "ana@example.com");
        // With Bluetooth on and a user logged in, an adapter state broadcast starts the service.
        // The service then logs that it listens on the logged user's uuid.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        runStartedService();

        waitFor(() -> ShadowLog.getLogsForTag(Utils.tag).stream()
                .anyMatch(log -> log.msg.endsWith("uuid " + uuidOf("ana@example.com"))));
        // The singleton and its server socket are private, so they are reached by reflection. The
        // socket field is filled later, so the test polls it.
        Object control = field(null, ControlProximity.class, "controlProximity");
        Object bluetoothServer = field(control, ControlProximity.class, "bluetoothServer");
        waitFor(() -> {
            try {
                return field(bluetoothServer, bluetoothServer.getClass(), "btServerSocket") != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        BluetoothServerSocket socket = (BluetoothServerSocket) field(bluetoothServer, bluetoothServer.getClass(), "btServerSocket");
        Object[] config = new Object[1];
        // The app config is requested and its answer awaited before a remote device connects to
        // the socket.
        ControlPrincipal.newInstance().postRequestConfigApp(answer -> config[0] = answer);
        waitFor(() -> config[0] != null);
        shadowOf(socket).deviceConnected(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:01"));
        // The incoming connection must make the server close, which it logs as closing bluetooth
        // server....
        waitFor(() -> ShadowLog.getLogsForTag(Utils.tag).stream().anyMatch(log -> log.msg.equals("closing bluetooth server...")));

        List<DeviceBluetooth> found = new ArrayList<>();
        ControlProximity proximity = ControlProximity.newInstance(new IListenerProximity() {
            public void onNearDeviceFound(DeviceBluetooth device) {
                found.add(device);
            }

            public void clearDevices() {
            }

            public Context getContext() {
                return app;
            }
        });
        // Starting the search twice must still leave discovery running and report the announced
        // device once, with its MAC address.
        proximity.startFindNearFriends();
        proximity.startFindNearFriends();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        announceDevice("00:11:22:33:44:01", "Celular do Bruno", uuidOf("bruno@example.com"));
        assertEquals(1, found.size());
        assertEquals("00:11:22:33:44:01", found.get(0).getMacAddress());
    }

    @Test
    public void removingTheTaskRestartsTheService() {
        ManagerGamification service = Robolectric.buildService(ManagerGamification.class).create().get();
        // Removing the task schedules an alarm whose intent carries ACTION_STATE_CHANGED, the
        // broadcast that starts the service; ManagerGamification is also started directly.
        service.onTaskRemoved(new Intent());

        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(BluetoothAdapter.ACTION_STATE_CHANGED, restart.getAction());
        assertEquals(ManagerGamification.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
