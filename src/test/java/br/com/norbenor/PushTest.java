/*
 * Feeds GCM messages through the app's receiver and GcmIntentService, then checks the
 * notifications, local broadcasts and stored preferences they leave. Each test calls push, which
 * broadcasts the RECEIVE intent, drains the main looper so the receiver can start the service,
 * asserts that this service is GcmIntentService and runs its handleIntent on the test thread. The
 * setup registers one local receiver for three actions before every test, so localBroadcasts holds
 * them in arrival order. Notification ids are read from Utils.countNotify before a push, because
 * the expected tag and id pair follows that counter.
 */
package br.com.norbenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import br.com.norbenor.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends OlahTestCase {

    private Application application;
    private NotificationManager notifications;
    /**
     * Filled by the receiver below in delivery order; tests index it by position, so the first
     * recorded broadcast is at 0.
     */
    private final List<Intent> localBroadcasts = new ArrayList<>();

    @Before
    public void listen() {
        application = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only these three local actions are recorded; a broadcast with any other action never
        // reaches the list.
        IntentFilter filter = new IntentFilter("BROADCAST_NEW_FRIEND");
        filter.addAction("BROADCAST_LOCK_OLAH");
        filter.addAction("BROADCAST_LOCK_TAMOJUNTO");
        LocalBroadcastManager.getInstance(application).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                localBroadcasts.add(intent);
            }
        }, filter);
    }

    /** Delivers a GCM message as the device would, and runs the service the receiver starts. */
    private void push(String name, String message) {
        application.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("name", name).putExtra("message", message));
        // Broadcast delivery runs on the main looper, so idling it lets the receiver run and start
        // the service before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Each call takes the earliest started service still queued, so a later call in the same
        // test sees the next one.
        Intent service = shadowOf(application).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        // handleIntent runs the service's work synchronously on this thread.
        Robolectric.buildIntentService(GcmIntentService.class, service).create().handleIntent();
        // Delivers what the service posted to the main looper, such as local broadcasts, before
        // the assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification notification(String tag, int id) {
        // Looks up by tag and id together; null means nothing was posted under that pair.
        return shadowOf(notifications).getNotification(tag, id);
    }

    @Test
    public void tamoJuntoRequestNotificationOpensTheRequestScreen() {
        // Read before the push because the service numbers this notification with the current
        // counter, and the same number must come back as notificationId.
        int id = Utils.countNotify;
        push("newTamoJuntoRequest", "{\"userName\":\"Bruno\",\"userCount\":2,\"idTamoJunto\":5,\"uuid\":\"u-5\"}");

        Notification notification = notification("tagNotifyTamoJuntoRequest", id);
        assertEquals("Bruno está com você?", shadowOf(notification).getContentTitle().toString());
        // The intent the PendingIntent was built from, so its target and extras are checked
        // without firing it.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ActivityDialogTamoJunto.class.getName(), open.getComponent().getClassName());
        assertEquals(5L, open.getLongExtra("idTamoJunto", 0));
        assertEquals("u-5", open.getStringExtra("uuidTamoJunto"));
        assertEquals(id, open.getIntExtra("notificationId", -1));
    }

    @Test
    public void confirmedTamoJuntoScoresStoresTheTimerAndLocksTheUser() {
        push("newTamoJunto", "{\"uuid\":\"u-5\",\"idTamoJunto\":5,\"tamoJuntoPoints\":10,\"userName\":\"Bruno\",\"idUser\":3}");

        // Handling newTamoJunto started a second service with this action; it is run by hand with
        // ManagerGamification below.
        Intent service = shadowOf(application).getNextStartedService();
        assertEquals("ACTION_INTENT_TAMOJUNTO", service.getAction());
        // The same push sent a local broadcast carrying idUser 3 from the message.
        assertEquals(3L, localBroadcasts.get(0).getLongExtra("idUser", 0));
        // Flags 0 and start id 1 run onStartCommand once.
        Robolectric.buildService(ManagerGamification.class, service).create().startCommand(0, 1);

        // This notification uses a fixed id from Utils, not the counter.
        Notification points = notification("tagNotifyTamoJunto", Utils.notificationIdTamojunto);
        assertEquals("Tamo Junto com Bruno! Você ganhou 10 pontos.", shadowOf(points).getContentText().toString());
        // The key joins "timeScreenLock#" with idTamoJunto 5; a non-null value shows the timer was
        // stored.
        assertTrue(Utils.getValuePreferences(application, "timeScreenLock#5") != null);

        // A second confirmation, for id 6 and without idUser.
        push("newTamoJunto", "{\"uuid\":\"u-6\",\"idTamoJunto\":6,\"tamoJuntoPoints\":10,\"userName\":\"Carla\"}");
        Robolectric.buildService(ManagerGamification.class, shadowOf(application).getNextStartedService()).create().startCommand(0, 1);
        // After it, the timer for 5 must still be set and none may exist for 6.
        assertTrue(Utils.getValuePreferences(application, "timeScreenLock#5") != null);
        assertTrue(Utils.getValuePreferences(application, "timeScreenLock#6") == null);
    }

    @Test
    public void newFriendAndLockMessagesReachTheApp() {
        int id = Utils.countNotify;
        push("newFriend", "{\"userName\":\"Bruno\",\"userLastName\":\"Lima\"}");
        Notification notification = notification("tagNotifyNewFriend", id);
        assertEquals("Bruno Lima te adicionou como contato!", shadowOf(notification).getContentText().toString());
        assertEquals(ActivityMain.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The same newFriend push also sent BROADCAST_NEW_FRIEND locally.
        assertEquals("BROADCAST_NEW_FRIEND", localBroadcasts.get(0).getAction());

        // The body is the bare number 7, not JSON; it arrives as the int idOlah of the second
        // broadcast.
        push("lockOlah", "7");
        assertEquals(7, localBroadcasts.get(1).getIntExtra("idOlah", 0));
    }

    @Test
    public void otherMessagesGetTheGenericNotificationAndMalformedRequestsAreDropped() {
        int id = Utils.countNotify;
        // A name that is no known command gets the generic notification, with the message quoted.
        push("Bruno", "oi");
        assertEquals("Recebido de Bruno -  'oi'", shadowOf(notification("tagNotifyNewOlah", id)).getContentText().toString());
        push("Bruno", "");
        // An empty message drops the quote; the counter moved on by one, so this one is id + 1.
        assertEquals("Recebido de Bruno!", shadowOf(notification("tagNotifyNewOlah", id + 1)).getContentText().toString());

        // Malformed JSON posts nothing and throws nothing, so only the two generic notifications
        // remain.
        push("newTamoJuntoRequest", "{not json");
        assertEquals(2, shadowOf(notifications).size());
    }
}
