/*
 * Runs as a started Android service that awards meeting points and later screen-lock bonus points.
 * onStartCommand dispatches on the intent action. A meeting request either notifies at once, when
 * the other user is already checked, or runs a Bluetooth scan until the requested user's device is
 * seen, then posts the group through ControlPrincipal. Server replies come back through updateUI,
 * which notifies, adds points and stores a timeScreenLock#<id> preference with an alarm. On unlock
 * the stored entries old enough are posted one at a time, first waiting for network or for a data
 * reload signalled by a local broadcast. Fields set by a request are read again by the receivers
 * that resume the flow.
 */
package br.com.norbenor;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import br.com.norbenor.br.com.olah.proximity.ControlProximity;
import br.com.norbenor.br.com.olah.proximity.IListenerProximity;
import br.com.norbenor.comunication.ICallbackServer;
import br.com.norbenor.entidade.DeviceBluetooth;
import br.com.norbenor.olahservices.model.OlahUser;
import br.com.norbenor.olahservices.model.Point;
import br.com.norbenor.olahservices.model.TamoJunto;
import br.com.norbenor.utils.Utils;

import com.google.api.client.googleapis.json.GoogleJsonError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Acts as its own callback for server replies (updateUI) and for proximity results
 * (onNearDeviceFound), so both paths read and write the same fields below.
 */
public class ManagerGamification extends Service implements ICallbackServer, IListenerProximity {

    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Rebuilt empty by each startDiscovery, so it is null until the first scan; holds the matched
     * friend and, just before posting, the logged user.
     */
    private List<OlahUser> listFriendsProximity;
    /**
     * Queue of stored meetings whose screen-lock time has passed; processPointsScreenLock always
     * takes the head.
     */
    private List<TamoJuntoUser> listTamoJunto = null;
    private BroadcastReceiverBluetoothDiscovery receiverBluetooth;
    private ConnectivityChangeReceiver receiverConnectivity = new ConnectivityChangeReceiver();
    /**
     * Set from the request's uuidTamoJunto extra; onNearDeviceFound reacts only to a device whose
     * user carries this uuid.
     */
    private String uuidCheckingTamoJunto = "";
    /**
     * True while a meeting request is handled, so LoadAppListener knows whether to resume the
     * meeting flow or the screen-lock flow.
     */
    private boolean tamoJuntoIndividual;
    private boolean userChecked;
    private int tamoJuntoPoints;
    /**
     * Count of ready screen-lock entries left after the one just posted; updateUI runs the check
     * again while it is above zero.
     */
    private int pointsPendents;
    private String userName;
    /**
     * Comes from the idTamoJunto extra, -1 when that extra is absent; onStartCommand resets it to
     * 0 before each command.
     */
    private long tamoJuntoGroupId;
    /**
     * Id of the screen-lock entry last posted, used by updateUI to remove exactly that preference
     * key.
     */
    private long tamoJuntoIdActual;
    /**
     * Last TamoJunto reply from the server, read by getPointUser and updateUsersPoints.
     */
    private TamoJunto tamoJuntoUpdated;
    private LoadAppListener mReceiverLoadApp = new LoadAppListener();
    /**
     * Session value read by loadData on every call; processPointsScreenLock posts only when it is
     * non-null.
     */
    private String facebookSession;

    private final IBinder mBinder = new BinderServiceGamification();

    public ManagerGamification() {
        userChecked = false;
    }

    @Override
    public Context getContext() {
        // Returns the service itself, so callers get a context that lives as long as the service.
        return ManagerGamification.this;
    }

    @Override
    public void clearDevices() {
    }

    @Override
    public void onNearDeviceFound(DeviceBluetooth deviceBluetooth) {
        OlahUser olahUser = null;
        // Stops at the first uuid of the device that maps to a known user; later uuids of the same
        // device are not looked up.
        for (String uuid : deviceBluetooth.getUuids()) {
            olahUser = ControlPrincipal.newInstance().getUser(uuid);
            if (olahUser != null) {
                break;
            }
        }

        // Devices of other users are ignored and discovery keeps running; only the requested user
        // ends the search.
        if(olahUser != null && olahUser.getUuid() != null && olahUser.getUuid().equals(uuidCheckingTamoJunto)) {

            // Receivers go first so that further found devices cannot trigger a second post for
            // the same meeting.
            unregisterListenerBluetooth();
            unregisterListenerConnectivity();
            userName = olahUser.getName();
            olahUser.setBtChecked(true);
            if(!listFriendsProximity.contains(olahUser)) {
                listFriendsProximity.add(olahUser);
            }
            sendTamoJunto();
        }
    }

    /**
     * Shared by both meeting request actions; all state it sets is kept in fields because
     * LoadAppListener may finish the work later.
     */
    public void processTamoJunto(Intent intent) {
        userChecked = intent.getBooleanExtra("userChecked", false);
        tamoJuntoPoints = intent.getIntExtra("tamoJuntoPoints", 0);
        userName = intent.getStringExtra("userName");
        tamoJuntoGroupId = intent.getLongExtra("idTamoJunto", -1L);
        int idNotification = intent.getIntExtra("notificationId", -1);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears the request notification by tag and id; with no notificationId extra the id is
        // -1.
        notificationManager.cancel("tagNotifyTamoJuntoRequest", idNotification);
        // A negative id means no meeting was given, so only the receivers are released. An id of 0
        // passes here, but sendTamoJunto posts only above zero.
        if(tamoJuntoGroupId < 0) {
            stopService();
        } else {
            tamoJuntoIndividual = true;
            uuidCheckingTamoJunto = intent.getStringExtra("uuidTamoJunto");
            try {
                // A checked user skips the scan: processPoints notifies with the request's points
                // and stores the meeting at once.
                if (userChecked) {
                    processPoints(tamoJuntoPoints, ETypePoint.TAMOJUNTO.name(), tamoJuntoGroupId);
                } else {
                    // False means a reload was started and LoadAppListener will call
                    // startDiscovery; an exception means no stored session exists to reload with.
                    if (loadData()) {
                        startDiscovery();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                stopService();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // With START_STICKY a restart after a kill delivers a null intent, which does nothing
        // here.
        if (intent != null) {
            // Reset on each command so a flag or group id left by an earlier request cannot leak
            // into this one.
            tamoJuntoIndividual = false;
            tamoJuntoGroupId = 0;
            userName = null;
            if (intent.getAction() != null && intent.getAction().equals("ACTION_INTENT_TAMOJUNTO_REQUEST")) {
                processTamoJunto(intent);
            } else if (intent.getAction() != null && intent.getAction().equals("ACTION_INTENT_TAMOJUNTO")) {
                processTamoJunto(intent);
            } else if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                checkScreenLockPointsPendents();
                ControlProximity.newInstance(this).startBluetoothService();
            } else if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_TIME_CHANGED)) {
                // Only the value "all" clears entries; ScreenBroadcastReceiver sends it after a
                // clock change.
                String delete = intent.getStringExtra("deleteTamoJunto");
                if(delete != null && !delete.isEmpty()) {
                    if (delete.equalsIgnoreCase("all")) {
                        deleteAllTamoJunto();
                        stopService();
                    }
                }
            } else if (intent.getAction() != null && intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                ControlProximity.newInstance(this).startBluetoothService();
            }
        }

        return START_STICKY;
    }

    /**
     * Registers before scanning so no ACTION_FOUND is missed. The scan starts only when the
     * adapter is connectable and discoverable; otherwise the receiver waits with no scan running.
     * The receiver of an earlier request is let go first, so only one is ever registered.
     */
    private void startDiscovery() {
        unregisterListenerBluetooth();
        // A fresh list per scan, so users matched by an earlier request are not sent again.
        listFriendsProximity = new ArrayList<>();
        receiverBluetooth = new BroadcastReceiverBluetoothDiscovery(this);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction(BluetoothDevice.ACTION_UUID);
        registerReceiver(receiverBluetooth, intentFilter);

        if(mBluetoothAdapter != null && mBluetoothAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
            mBluetoothAdapter.startDiscovery();
        }
    }

    public void sendTamoJunto() {

        // Nothing is sent without a logged user.
        OlahUser userLogged = ControlPrincipal.newInstance().getUserLogged();
        if (userLogged != null) {

            userLogged.setBtChecked(true);
            TamoJunto tamoJunto = new TamoJunto();
            tamoJunto.setTypePoint(ETypePoint.TAMOJUNTO.toString());

            // Example: the reset value 0 or a missing id of -1 posts nothing; an id of 42 posts
            // group 42.
            if (tamoJuntoGroupId > 0) {

                tamoJunto.setIdTamoJunto(tamoJuntoGroupId);

                // The logged user joins the list so the request names both sides of the meeting.
                if(!listFriendsProximity.contains(userLogged)) {
                    listFriendsProximity.add(userLogged);
                }
                tamoJunto.setListUsers(listFriendsProximity);
                showToast("postRequestTamoJunto");
                // The reply arrives in updateUI as a TamoJunto or as a GoogleJsonError.
                ControlPrincipal.newInstance().postRequestTamoJunto(tamoJunto, this);
            }
        }
    }

    /**
     * Works on the last reply: each user marked BtChecked in it becomes a real friend the first
     * time, which raises that user's count and the logged user's count by one each, and then gains
     * the points the server gave that user.
     */
    private void updateUsersPoints() {

        List<OlahUser> listUsers = tamoJuntoUpdated.getListUsers();
        OlahUser mySession = ControlPrincipal.newInstance().getUserLogged();

        for (OlahUser user : listUsers) {

            if (user.getBtChecked()) {

                if (!user.getRealFriend()) {
                    user.setRealFriend(true);
                    user.setRealFriendCount(user.getRealFriendCount() + 1);
                    mySession.setRealFriendCount(mySession.getRealFriendCount() + 1);
                }

                Point point = getPointUser(user.getUserId());
                // getPointUser gives null when the reply holds no Point for this id; the exception
                // is caught and that user's points stay as they were.
                try {
                    user.setOlahPoints(user.getOlahPoints() + point.getPoints());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private void storeTamoJunto(long tamoJuntoId) {

        // Only one meeting is tracked at a time: while any timeScreenLock key exists, nothing is
        // stored and no alarm is set.
        if (!hasCurrentTamoJunto()) {
            deleteAllTamoJunto();
            // getAllTamoJuntoTimeOk parses this value with the pattern dd/MM/yyyy HH:mm:ss, so the
            // two formats must agree.
            String date = Utils.getStringDateTimeLocal();
            Utils.addPreferences(this, "timeScreenLock#" + tamoJuntoId, date);
            Log.i(Utils.tag, "storeTamoJunto timeScreenLock#" + tamoJuntoId + " " + date);
            AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(this, ToleranceScreenOnReceiver.class);
            intent.putExtra("intentUserFriend", tamoJuntoId);
            // Extras do not count when matching, so FLAG_UPDATE_CURRENT gives an existing
            // PendingIntent this meeting's id.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Example: a tolerance of 5 minutes fires 300000 ms later, waking the device if
            // needed. The product is computed in int, so it holds only up to about 35791 minutes.
            alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + (Utils.minutesToleranceBeforeScreenLock * 60 * 1000), alarmIntent);
        }
    }

    /**
     * Removes every stored screen-lock entry; used on a clock change and from storeTamoJunto.
     */
    private void deleteAllTamoJunto() {

        try {
            showToast("deleteAllTamoJunto");
            SharedPreferences prefs = getSharedPreferences("preferencesOlah", Context.MODE_PRIVATE);
            Map<String, ?> allEntries = prefs.getAll();
            Set<String> keyset = allEntries.keySet();
            for (String key : keyset) {
                // Matches keys containing the text anywhere, not only as a prefix.
                if (key.contains("timeScreenLock")) {
                    Utils.removeKeyPreferences(this, key);
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showToast(String msg) {
    }

    /**
     * Lets a client bound in the same process reach the service instance through getService.
     */
    public class BinderServiceGamification extends Binder {
        ManagerGamification getService() {
            return ManagerGamification.this;
        }
    }

    /**
     * Registered only when entries are pending without network; on the next broadcast the check
     * runs again and unregisters it once the network is up.
     */
    class ConnectivityChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            showToast("onReceiveConnectivity");
            // Connectivity broadcasts also arrive when the network is lost, so the check runs only
            // while checkNetwork reports a network.
            if(Utils.checkNetwork(context)) {
                checkScreenLockPointsPendents();
            }
        }
    }

    /**
     * Registered by loadData on the local broadcast manager; resumes whichever flow was waiting
     * for the reload.
     */
    class LoadAppListener extends BroadcastReceiver {

        public LoadAppListener() { }

        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent != null && intent.getAction().equals("ACTION_LOAD_FRIENDS_FINISHED")) {
                // The meeting flow repeats the choice made in processTamoJunto, using the fields
                // saved then.
                if (tamoJuntoIndividual) {
                    if (userChecked) {
                        processPoints(tamoJuntoPoints, ETypePoint.TAMOJUNTO.name(), tamoJuntoGroupId);
                    } else {
                        startDiscovery();
                    }
                } else {
                    processPointsScreenLock();
                }
            }
        }
    }

    public void checkScreenLockPointsPendents() {

        try {
            // All five settings are parsed in one try block, so a missing or non-numeric value
            // skips the rest and the static Utils fields keep their earlier values.
            Utils.minutesScreenLock = Integer.parseInt(Utils.getValuePreferences(this, "tagConfigMinutesScreenLock"));
            Utils.minutesToleranceBeforeScreenLock = Integer.parseInt(Utils.getValuePreferences(this, "tagConfigToleranceBeforeScreenLock"));
            Utils.pointsTamoJunto = Integer.parseInt(Utils.getValuePreferences(this, "tagConfigPointsTamoJunto"));
            Utils.pointsTamoJuntoScreenLock = Integer.parseInt(Utils.getValuePreferences(this, "tagConfigPointsTamoJuntoScreenLock"));
            Utils.hoursIntervalPointsSameType = Integer.parseInt(Utils.getValuePreferences(this, "tagConfigHoursIntervalPointsSameType"));
        } catch (Exception ex) {

        }

        // Entries younger than minutesScreenLock are dropped here with a failure notification;
        // only the rest are returned.
        listTamoJunto = getAllTamoJuntoTimeOk();

        // Null, from a read or parse failure, is treated like an empty list.
        if (listTamoJunto == null || listTamoJunto.isEmpty()) {
            stopService();
        } else {
            showToast("listTamoJunto " + listTamoJunto.size());
            if (Utils.checkNetwork(this)) {
                unregisterListenerConnectivity();
                try {
                    // False means the reload is running and LoadAppListener will call
                    // processPointsScreenLock; true means the data is here and the load listener
                    // is no longer needed.
                    if (loadData()) {
                        showToast("processPoints dados já carregados");
                        unregisterListenerLoadApp();
                        processPointsScreenLock();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    stopService();
                }
            } else {
                showToast("sem rede - ManagerGamification");
                IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                registerReceiver(receiverConnectivity, intentFilter);
            }
        }
    }

    private void stopService() {
        unregisterListenerBluetooth();
        unregisterListenerConnectivity();
        unregisterListenerLoadApp();
    }

    /**
     * True when users and the logged user are already loaded. Otherwise a reload is started and
     * false returned, or an exception is thrown when no session and email are stored.
     */
    private boolean loadData() throws Exception {
        List<OlahUser> listUsers = ControlPrincipal.newInstance().getAllUser();
        OlahUser userLogged = ControlPrincipal.newInstance().getUserLogged();

        facebookSession = Utils.getValuePreferences(this, "sessionFacebook");
        if (listUsers == null || listUsers.isEmpty() || userLogged == null) {
            String facebookEmail = Utils.getValuePreferences(this, "tagEmailSessionFacebook");
            if (facebookSession != null && facebookEmail != null && !facebookSession.isEmpty() && !facebookEmail.isEmpty()) {
                // Registered before the reload starts so the finish broadcast cannot be missed.
                LocalBroadcastManager.getInstance(this).registerReceiver(mReceiverLoadApp, new IntentFilter("ACTION_LOAD_FRIENDS_FINISHED"));
                ControlInitApp.getInstance(this).authAndFriends(facebookSession, facebookEmail);
            } else {
                throw new Exception("Algo deu errado ao carregar os dados.");
            }
            return false;
        }
        return true;
    }

    /**
     * Posts one entry per call; its reply in updateUI removes the key and, while more remain,
     * calls checkScreenLockPointsPendents, which rebuilds the list from preferences.
     */
    private void processPointsScreenLock() {
        if (listTamoJunto == null || listTamoJunto.isEmpty()) {
            showToast("listTamoJunto == null - stopService - ManagerGamification");
            stopService();
        } else {
            showToast("processPoints");
            TamoJuntoUser tamojunto = listTamoJunto.get(0);
            // Without a session nothing is posted and the entry stays at the head of the list.
            if (facebookSession != null) {
                ControlPrincipal.newInstance().postRequestTamoJuntoScreenLock(tamojunto.tamoJuntoId, this);
                tamoJuntoIdActual = tamojunto.tamoJuntoId;
                listTamoJunto.remove(tamojunto);
            } else {
                showToast("facebookSession == null");
            }
            // Example: three ready entries with a session posts one, leaving pointsPendents at 2.
            pointsPendents = listTamoJunto.size();
        }
    }

    /**
     * Only elapsed wall-clock time is compared. Example: stored 10:00, minutesScreenLock 30, now
     * 10:20 gives 20 minutes, below 30, so false; at 10:31 it returns true.
     */
    private boolean checkUserWasOff(GregorianCalendar tamojunto) {

        GregorianCalendar calendarNow = new GregorianCalendar();
        Log.i(Utils.tag, "agora milis " + calendarNow.getTimeInMillis());
        Log.i(Utils.tag, "tamojunto milis " + tamojunto.getTimeInMillis());
        Log.i(Utils.tag, "tempo screen para pontuar " + Utils.minutesScreenLock);
        long whenRestart = tamojunto.getTimeInMillis();
        long now = calendarNow.getTimeInMillis();
        // The limit is computed in int minutes times 60000, like the alarm delay.
        if ((now - whenRestart) < (Utils.minutesScreenLock * 60 * 1000)) {
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
            String strDate = formatter.format(tamojunto.getTime());
            Log.i(Utils.tag, "data tamo junto " + strDate);
            return false;
        } else {
            showToast("Permaneceu com a tela bloqueada!");
            return true;
        }
    }

    private List<TamoJuntoUser> getAllTamoJuntoTimeOk() {

        List<TamoJuntoUser> listTamoJunto;

        try {
            listTamoJunto = new ArrayList<>();
            SharedPreferences prefs = getSharedPreferences("preferencesOlah", Context.MODE_PRIVATE);
            Map<String, ?> allEntries = prefs.getAll();
            for (String key : allEntries.keySet()) {
                if (key.contains("timeScreenLock")) {
                    // Keys have the form timeScreenLock#<id>; a key without a numeric part after #
                    // throws and ends the whole scan.
                    long tamoJuntoId = Long.parseLong(key.split("#")[1]);
                    String strDate = (String)allEntries.get("timeScreenLock#" + tamoJuntoId);
                    GregorianCalendar gc = new GregorianCalendar(Locale.getDefault());
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
                    Date date = formatter.parse(strDate);
                    gc.setTime(date);
                    TamoJuntoUser tamojunto = new TamoJuntoUser();
                    tamojunto.calendarTamoJunto = gc;
                    tamojunto.tamoJuntoId = tamoJuntoId;
                    // An entry still younger than minutesScreenLock counts as failed: the user is
                    // notified and its key removed.
                    if (checkUserWasOff(tamojunto.calendarTamoJunto)) {
                        listTamoJunto.add(tamojunto);
                    } else {
                        String msg = getString(R.string.msg_tamo_junto_fail);
                        Utils.sendNotification(this, msg, "Você não ganhou pontos extras!", Utils.notificationIdTamojuntoScreenLock, "tagNotifyTamoJunto", null);
                        Utils.removeKeyPreferences(this, key);
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure returns null; keys already removed in this scan stay removed.
            listTamoJunto = null;
            ex.printStackTrace();
        }

        return listTamoJunto;
    }

    /**
     * Linear search of the last reply; null when no reply has arrived yet or no Point has this
     * user id.
     */
    private Point getPointUser(long userId) {
        if (tamoJuntoUpdated != null) {
            List<Point> listPointsUpdated = tamoJuntoUpdated.getListPoints();
            for (Point point : listPointsUpdated) {
                if (point.getUserId() == userId) {
                    return point;
                }
            }
        }
        return null;
    }

    @Override
    public void updateUI(Object retorno) {

        // A null reply also reaches the else branch, where the cast yields null.
        if(retorno != null && !(retorno instanceof GoogleJsonError)) {
            if(retorno instanceof Point) {
                Point pointsUpdated = (Point) retorno;
                // A Point without a type is ignored and the receivers stay registered.
                if (pointsUpdated.getTypePoint() != null) {
                    if (ETypePoint.TAMOJUNTO.name().equals(pointsUpdated.getTypePoint())) {
                        String msg = String.format(getString(R.string.msg_points_tamojunto_points), pointsUpdated.getPoints());
                        Utils.sendNotification(this, msg, "Tamo Junto Olah!", Utils.notificationIdTamojunto, "tagNotifyTamoJunto", null);
                        stopService();
                    } else {
                        // Only the entry just posted is removed; others wait for the next pass.
                        Utils.removeKeyPreferences(this, "timeScreenLock#" + tamoJuntoIdActual);
                        String msg = String.format(getString(R.string.msg_points_screen_off), pointsUpdated.getPoints());
                        Utils.sendNotification(this, msg, "Tela bloqueada", Utils.notificationIdTamojuntoScreenLock, "tagNotifyTamoJunto", null);
                        if (pointsPendents > 0) {
                            checkScreenLockPointsPendents();
                        } else {
                            stopService();
                        }
                    }
                }
            } else if(retorno instanceof TamoJunto) {
                TamoJunto tamoJunto = (TamoJunto) retorno;
                tamoJuntoUpdated = tamoJunto;
                List<Point> listPointsUpdated = tamoJunto.getListPoints();
                // A TamoJunto reply with no points changes nothing and leaves the receivers
                // registered.
                if (listPointsUpdated != null && !listPointsUpdated.isEmpty()) {
                    // The logged user's own Point must be in the reply's list, since its fields
                    // are read directly.
                    Point myPointsUpdated = getPointUser(ControlPrincipal.newInstance().getUserLogged().getUserId());
                    int points = myPointsUpdated.getPoints();
                    String typePoints = myPointsUpdated.getTypePoint();
                    // Notifies and stores the meeting, which arms the screen-lock check for this
                    // group.
                    processPoints(points, typePoints, tamoJuntoUpdated.getIdTamoJunto());
                    //update points users
                    updateUsersPoints();
                    //update points user logged
                    OlahUser mySession = ControlPrincipal.newInstance().getUserLogged();
                    mySession.setOlahPoints(mySession.getOlahPoints() + points);
                    //refresh data
                    ControlPrincipal.newInstance().refreshFriends();
                    stopService();
                }
            }
        } else {
            GoogleJsonError error = (GoogleJsonError) retorno;
            showToast("error updateui " + error);
            stopService();
        }
    }

    /**
     * The message uses the points given and userName from the request: a positive value shows
     * the count, otherwise the plain confirmation is shown. The group is then stored for the
     * screen-lock check.
     */
    private void processPoints(int points, String typePoints, long tamoJuntoId) {
        String messagePoints;
        if (points > 0) {
            messagePoints= String.format(getString(R.string.msg_points_tamojunto_points_user), userName, points);
        } else {
            messagePoints = String.format(getString(R.string.msg_points_tamojunto_ok_user), userName);
        }
        //show notification
        Utils.sendNotification(this, messagePoints, "Tamo Junto Olah!", Utils.notificationIdTamojunto, "tagNotifyTamoJunto", null);
        //store tamojunto for next check points
        storeTamoJunto(tamoJuntoId);
    }

    /**
     * True when any stored key contains timeScreenLock.
     */
    private boolean hasCurrentTamoJunto() {
        boolean result = false;
        SharedPreferences prefs = getSharedPreferences("preferencesOlah", Context.MODE_PRIVATE);
        Map<String, ?> allEntries = prefs.getAll();
        Set<String> keyset = allEntries.keySet();
        for (String key : keyset) {
            if (key.contains("timeScreenLock")) {
                result = true;
                break;
            }
        }

        return result;
    }

    private void unregisterListenerBluetooth() {
        try {
            // unregisterReceiver throws when the receiver is not registered; the exception is
            // ignored, so all three of these methods can be called in any state.
            unregisterReceiver(receiverBluetooth);
        } catch (Exception ex) {

        }
    }

    private void unregisterListenerLoadApp() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiverLoadApp);
        } catch (Exception ex) {

        }
    }

    private void unregisterListenerConnectivity() {
        try {
            unregisterReceiver(receiverConnectivity);
        }
        catch (Exception ex) {

        }
    }

    @Override
    public void onDestroy() {

        unregisterListenerBluetooth();
        unregisterListenerConnectivity();
        unregisterListenerLoadApp();
        Log.i(Utils.tag, "onDestroy ManagerGamification");

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Bound clients get the binder for any non-null intent.
        return (intent != null ? mBinder : null);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        //reagenda a cada morte
        Intent restartServiceIntent = new Intent(getApplicationContext(), this.getClass());
        // The action makes the delayed start run the Bluetooth branch of onStartCommand and start
        // proximity again.
        restartServiceIntent.setAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        restartServiceIntent.setPackage(getPackageName());

        PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // Fires once, one second after the task is removed, measured on the elapsed clock without
        // waking the device.
        alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, restartServicePendingIntent);

        //inicia servico logo apos a morte
        Intent intentServiceLock = new Intent(this, ManagerGamification.class);

        // This start has no action, so onStartCommand only resets the request fields.
        startService(intentServiceLock);

        Log.i(Utils.tag, "onTaskRemoved");
        super.onTaskRemoved(rootIntent);
    }
}
