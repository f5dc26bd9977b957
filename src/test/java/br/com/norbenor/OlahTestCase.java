package br.com.norbenor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import br.com.norbenor.br.com.olah.proximity.ControlProximity;
import br.com.norbenor.utils.Utils;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.login.LoginManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import olahserver.OlahServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the Olah server stand-in on a free port for each test, points the app and the Facebook
 * stand-in at it, and clears the app's singletons, which outlive a test in Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class OlahTestCase {

    protected OlahServer server;

    @Before
    public void startServer() throws Exception {
        server = new OlahServer(0, "stubs/olahserver/olah-data.json");
        Utils.rootUrlApi = server.getRootUrlApi();
        System.setProperty("facebook.graph.url", server.getGraphUrl());
        System.setProperty("facebook.account.token", "token-ana");
        restartProcess();
        Utils.registrationId = null;
        com.google.android.gms.analytics.GoogleAnalytics.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).setDryRun(true);
    }

    /** Drops what the app's process holds in memory, as when Android ends it; stored data stays. */
    protected static void restartProcess() throws Exception {
        for (Class<?> type : new Class<?>[]{ControlPrincipal.class, ControlInitApp.class, ControlGamification.class,
                ControlProximity.class, ImageCacheControl.class, LoginManager.class, LocalBroadcastManager.class,
                AccessToken.class, Profile.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Posts JSON to the server as the account of the token, as another phone would. */
    protected String postToServer(String token, String request, String json) throws java.io.IOException {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                new java.net.URL(server.getRootUrlApi() + "olahservices/v1/" + request).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("access_token", token);
        connection.setDoOutput(true);
        connection.getOutputStream().write(json.getBytes("UTF-8"));
        try (java.util.Scanner answer = new java.util.Scanner(connection.getInputStream(), "UTF-8")) {
            return answer.useDelimiter("\\A").next();
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A nearby device as discovery reports it: found, then its service UUIDs read by SDP. */
    protected static android.bluetooth.BluetoothDevice announceDevice(String macAddress, String name, String... uuids) {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        android.bluetooth.BluetoothDevice device = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddress);
        shadowOf(device).setName(name);
        context.sendBroadcast(new android.content.Intent(android.bluetooth.BluetoothDevice.ACTION_FOUND)
                .putExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE, device));
        android.os.Parcelable[] parcelUuids = new android.os.Parcelable[uuids.length];
        for (int i = 0; i < uuids.length; i++) {
            parcelUuids[i] = android.os.ParcelUuid.fromString(uuids[i]);
        }
        context.sendBroadcast(new android.content.Intent(android.bluetooth.BluetoothDevice.ACTION_UUID)
                .putExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(android.bluetooth.BluetoothDevice.EXTRA_UUID, parcelUuids));
        shadowOf(Looper.getMainLooper()).idle();
        return device;
    }

    /** The UUID a user's phone listens on. */
    protected static String uuidOf(String email) {
        return java.util.UUID.nameUUIDFromBytes(email.getBytes()).toString();
    }

    /** The users a list fragment shows, in their order. */
    protected static java.util.List<String> names(android.support.v4.app.ListFragment fragment) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; fragment.getListAdapter() != null && i < fragment.getListAdapter().getCount(); i++) {
            names.add(((br.com.norbenor.olahservices.model.OlahUser) fragment.getListAdapter().getItem(i)).getName());
        }
        return names;
    }

    /** Logs the account in as ActivityLogin would, without its screen. */
    protected static void loginAs(String token, String email) {
        com.facebook.FacebookSdk.sdkInitialize(org.robolectric.RuntimeEnvironment.getApplication());
        AccessToken accessToken = new AccessToken(token, java.util.Arrays.asList("email", "user_friends"));
        AccessToken.setCurrentAccessToken(accessToken);
        ControlPrincipal.newInstance().setAccessToken(accessToken);
        ControlInitApp.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).authAndFriends(token, email);
        waitFor(() -> ControlPrincipal.newInstance().getConfigApp() != null);
    }

    /**
     * Runs the main looper, 10 ms of its clock at a time, until the condition holds; the server
     * answers on other threads.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not reached in 10 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
