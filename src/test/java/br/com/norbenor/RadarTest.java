/*
 * Drives ActivityFindFriends on its tamo junto list while Bluetooth discovery is simulated with
 * broadcasts. Setup enables and names the default adapter, logs in as ana through the server and
 * takes the view pager's first page as the near list. Tests announce devices whose service UUID
 * comes from an email, wait until the list resolves them to names, then act through the toolbar
 * menu, a list tap, the context menu or the share toggle. They check the started activities,
 * toasts, results, Facebook permissions and the adapter's name.
 */
package br.com.norbenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ToggleButton;

import br.com.norbenor.olahservices.model.OlahUser;
import br.com.norbenor.utils.Utils;

import com.facebook.AccessToken;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class RadarTest extends OlahTestCase {

    private ActivityController<ActivityFindFriends> controller;
    private ActivityFindFriends radar;
    private FragmentFriends near;

    @Before
    public void openRadar() {
        // Enabled and named before the screen is built, since setup runs it through resume; the
        // poke test waits for this exact name to return.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothAdapter.getDefaultAdapter().setName("Celular da Ana");
        // loginAs returns only once the config has loaded, so the screen starts with a logged-in
        // principal.
        loginAs("token-ana", "ana@example.com");
        controller = Robolectric.buildActivity(ActivityFindFriends.class,
                new Intent().putExtra("typeListFriends", ETypeListFriends.LIST_TAMOJUNTO)).setup();
        radar = controller.get();
        ViewPager pager = (ViewPager) radar.findViewById(R.id.viewPagerFriends);
        // The near list is reached through the pager adapter's first item; tests read its rows
        // through names.
        near = (FragmentFriends) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
    }

    @Test
    public void discoveryListsKnownUsersResolvesUnknownDevicesAndStartsTheTamoJunto() {
        // Building the screen alone has started discovery.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        // Bruno and Gabi come back under their account names, so Gabi's row reads Gabriela.
        announceDevice("00:11:22:33:44:01", "Celular do Bruno", uuidOf("bruno@example.com"));
        announceDevice("00:11:22:33:44:02", "Celular da Gabi", uuidOf("gabi@example.com"));
        // No name and an unknown UUID, so the row shows the MAC address; announcing it twice must
        // still give one row.
        announceDevice("00:11:22:33:44:03", "", uuidOf("nobody@example.com"));
        announceDevice("00:11:22:33:44:03", "", uuidOf("nobody@example.com"));
        // Compared as a set because the order follows the server's replies; the size check catches
        // a duplicate the set would hide.
        waitFor(() -> new HashSet<>(names(near)).equals(new HashSet<>(Arrays.asList("Bruno", "Gabriela", "00:11:22:33:44:03")))
                && names(near).size() == 3);

        Toolbar toolbar = (Toolbar) radar.findViewById(R.id.toolbar_find_friends);
        // Invokes the menu item as a tap would.
        toolbar.getMenu().performIdentifierAction(R.id.action_tamo_junto, 0);

        // One announced device is unregistered, so a toast mentions people not registered.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("não cadastradas"));
        Intent meeting = shadowOf(radar).getNextStartedActivityForResult().intent;
        assertEquals(ActivityUserClose.class.getName(), meeting.getComponent().getClassName());
        // Only the two registered users are passed on, each marked as seen over Bluetooth.
        List<OlahUser> users = (List<OlahUser>) meeting.getSerializableExtra("listUsersProximity");
        assertEquals(2, users.size());
        assertTrue(users.get(0).getBtChecked() && users.get(1).getBtChecked());
        // Their order is not fixed, so Gabriela is picked by name; her device was announced at
        // ...:02.
        assertEquals("00:11:22:33:44:02", users.get(users.get(0).getName().equals("Gabriela") ? 0 : 1).getMacAddress());

        // Feeding the meeting's success back with tagTamoJuntoDone and then pressing back makes
        // the radar pass the flag on in its own result.
        shadowOf(radar).receiveResult(meeting, android.app.Activity.RESULT_OK, new Intent().putExtra("tagTamoJuntoDone", true));
        radar.onBackPressed();
        assertTrue(shadowOf(radar).getResultIntent().getBooleanExtra("tagTamoJuntoDone", false));
    }

    @Test
    public void aDeviceWhoseServicesCannotBeReadGivesWayToTheNextAndDiscoveryStartsAgain() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice first = adapter.getRemoteDevice("00:11:22:33:44:05");
        BluetoothDevice second = adapter.getRemoteDevice("00:11:22:33:44:06");
        for (BluetoothDevice device : Arrays.asList(first, second)) {
            // No ACTION_UUID follows, so neither device's services are ever reported.
            radar.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
        // Stops discovery, so the isDiscovering check at the end can only pass if discovery was
        // started again.
        adapter.cancelDiscovery();
        radar.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // Advances the looper clock 11 s so delayed tasks run; afterwards the second device must
        // have had one SDP fetch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

        assertEquals(1, shadowOf(second).getFetchUuidsWithSdpCount());
        assertTrue(adapter.isDiscovering());
    }

    @Test
    public void tappingANearUserWhoIsNotYetAFriendStartsHerTamoJunto() {
        announceDevice("00:11:22:33:44:02", "Celular da Gabi", uuidOf("gabi@example.com"));
        waitFor(() -> names(near).equals(Collections.singletonList("Gabriela")));
        // performItemClick needs the row's view, built here from the list adapter for position 0.
        near.getListView().performItemClick(near.getListAdapter().getView(0, null, near.getListView()), 0, 0);

        Intent meeting = shadowOf(radar).getNextStartedActivityForResult().intent;
        // Robolectric only records the started activity, so the meeting screen is built from that
        // intent.
        ActivityUserClose screen = Robolectric.buildActivity(ActivityUserClose.class, meeting).setup().get();
        // The ranking button turns visible only after an answer comes back, hence the wait.
        waitFor(() -> screen.findViewById(R.id.buttonRanking).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) screen.findViewById(R.id.buttonRanking)).getText().toString().startsWith("+15 pontos!"));
    }

    @Test
    public void tamoJuntoWithNobodyNearOnlySaysSo() {
        Toolbar toolbar = (Toolbar) radar.findViewById(R.id.toolbar_find_friends);
        toolbar.getMenu().performIdentifierAction(R.id.action_tamo_junto, 0);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Ainda não encontramos"));
        // With no device announced, no meeting screen is started.
        assertEquals(null, shadowOf(radar).getNextStartedActivityForResult());
    }

    @Test
    public void shareToggleAsksAndDropsThePublishPermission() {
        ToggleButton share = (ToggleButton) radar.findViewById(R.id.toggleShareFacebook);
        assertFalse(share.isChecked());

        // Checking the toggle grants publish_actions to the current token at once.
        share.setChecked(true);
        assertTrue(AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions"));
        // The toggle must stay checked across pause and resume.
        controller.pause().resume();
        assertTrue(share.isChecked());

        share.setChecked(false);
        // Removing the permission happens later, so it is polled.
        waitFor(() -> !AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions"));
    }

    @Test
    public void pokeRenamesTheAdapterConnectsAndRestoresTheName() {
        announceDevice("00:11:22:33:44:03", "Celular estranho", uuidOf("nobody@example.com"));
        waitFor(() -> names(near).equals(Arrays.asList("Celular estranho")));

        // The connection waits behind this task until the renamed adapter has been seen.
        CountDownLatch hold = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs one task at a time in order, so every AsyncTask queued after this
        // one waits for countDown.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that await cleared.
                Thread.currentThread().interrupt();
            }
        });
        // The menu info points at position 0, the only row; the view argument is null and the id
        // -1.
        near.onContextItemSelected(new RoboMenuItem(R.id.action_cutucar) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, 0, -1);
            }
        });

        // While the connection is held, the adapter carries Utils.deviceNameInvite.
        assertEquals(Utils.deviceNameInvite, BluetoothAdapter.getDefaultAdapter().getName());
        // Releases the queue, letting the connection task run and then the original name be
        // restored.
        hold.countDown();
        waitFor(() -> "Celular da Ana".equals(BluetoothAdapter.getDefaultAdapter().getName()));
    }
}
