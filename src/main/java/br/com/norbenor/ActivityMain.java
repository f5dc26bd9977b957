/*
 * Runs the app's home screen. onCreate sets up the toolbar, the drawer and the dashboard fragment,
 * and starts push registration in the background. It then either opens ActivityLogin with request
 * code 9 or fills the drawer. onActivityResult and the logout item both come back through that
 * request code, so a login refills the drawer and a return with nobody logged finishes the
 * activity. The drawer rows live in listDrawerItems, which DrawerAdapter draws and the click
 * listener reads by position.
 */
package br.com.norbenor;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.norbenor.comunication.ICallbackServer;
import br.com.norbenor.olahservices.model.OlahUser;
import br.com.norbenor.utils.Utils;

import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher: the dashboard with the navigation drawer. With nobody logged in it opens the login
 * first; it also registers the device for push messages.
 */
public class ActivityMain extends ActionBarActivity {

    /**
     * Kept so selectDrawerItem can close the drawer on every click, the profile row included.
     */
    private DrawerLayout drawerLayout;
    /**
     * Held so onResume can reload the dashboard each time the activity comes back while a user is
     * logged in.
     */
    private FragmentDashboard fragmentDashboard;
    /**
     * Backing list shared by DrawerAdapter and the click listener; empty until fillDrawer runs,
     * then the profile row at position 0 followed by four menu items.
     */
    private final List<DrawerItem> listDrawerItems = new ArrayList<>();
    private DrawerAdapter drawerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's navigation button to the drawer; the two strings describe
        // opening and closing it for accessibility.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.menu_abrir, R.string.menu_fechar);
        drawerLayout.addDrawerListener(drawerToggle);
        // Makes the toolbar icon match the drawer's current open or closed state.
        drawerToggle.syncState();

        ListView listDrawer = (ListView) findViewById(R.id.list_drawer);
        // The adapter is attached while the list is still empty; fillDrawer fills it later and
        // notifies the adapter.
        drawerAdapter = new DrawerAdapter();
        listDrawer.setAdapter(drawerAdapter);
        listDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index listDrawerItems directly because the adapter draws that same
                // list in order; the row's image resource picks the action.
                selectDrawerItem(listDrawerItems.get(position).getImageResourceItem());
            }
        });

        // The dashboard is added here but only loaded from onResume, once a user is logged in.
        fragmentDashboard = new FragmentDashboard();
        getSupportFragmentManager().beginTransaction().add(R.id.container_dashboard, fragmentDashboard).commit();

        // Started before the login check, so the registration id can arrive while the login screen
        // is still open; sendRegistrationId waits for both.
        registerPush();

        // With no logged user the drawer stays empty until onActivityResult fills it when the
        // login screen returns under request code 9.
        if (ControlPrincipal.newInstance().getUserLogged() == null) {
            startActivityForResult(new Intent(this, ActivityLogin.class), 9);
        } else {
            fillDrawer();
        }

        // Reports a screen view named by the activity title.
        ManageAnalytics.sendView(getTitle().toString(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On a first launch with nobody logged in this skips the load; Android runs
        // onActivityResult before onResume when the login returns, so the next onResume finds the
        // user and loads.
        if (ControlPrincipal.newInstance().getUserLogged() != null) {
            fragmentDashboard.loadData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login screen was left without a logged-in user, so the app closes.
        if (requestCode == 9) {
            if (ControlPrincipal.newInstance().getUserLogged() == null) {
                finish();
            } else {
                // The result code is never read, only whether a user is logged now; an id that
                // arrived during the login is sent here.
                fillDrawer();
                sendRegistrationId();
            }
        }
    }

    /**
     * Dereferences the logged user, so callers run it only after checking one exists; clearing
     * first keeps a call after logout and a new login from stacking rows.
     */
    private void fillDrawer() {
        OlahUser user = ControlPrincipal.newInstance().getUserLogged();
        listDrawerItems.clear();

        DrawerItem profile = new DrawerItem();
        // A concatenation is never null, so this row always has a nameProfile, which is what
        // getItemViewType uses to give it the profile layout.
        profile.setNameProfile(user.getName() + " " + user.getLastname());
        profile.setEmailProfile(user.getEmail());
        profile.setUrlPicture(user.getUrlPicture());
        listDrawerItems.add(profile);

        // This order fixes positions 1 to 4 in the list.
        addDrawerItem(getString(R.string.menu_radar), R.drawable.ic_menu_radar);
        addDrawerItem(getString(R.string.menu_amigos), R.drawable.ic_menu_amigos);
        addDrawerItem(getString(R.string.menu_ranking), R.drawable.ic_menu_ranking);
        addDrawerItem(getString(R.string.menu_sair), R.drawable.ic_menu_sair);
        // Without this the ListView keeps showing the old rows.
        drawerAdapter.notifyDataSetChanged();
    }

    private void addDrawerItem(String name, int imageResource) {
        DrawerItem item = new DrawerItem();
        item.setNameItem(name);
        item.setImageResourceItem(imageResource);
        listDrawerItems.add(item);
    }

    /** Items are told apart by their image; the profile row has none and does nothing. */
    private void selectDrawerItem(int imageResource) {
        drawerLayout.closeDrawers();
        // The friends item starts it with no typeListFriends extra, which
        // ActivityFindFriendsTest's open(null) shows leads to the friends, contacts and Facebook
        // tabs.
        Intent intent = new Intent(this, ActivityFindFriends.class);
        if (imageResource == R.drawable.ic_menu_radar) {
            intent.putExtra("typeListFriends", ETypeListFriends.LIST_TAMOJUNTO);
            startActivity(intent);
        } else if (imageResource == R.drawable.ic_menu_amigos) {
            startActivity(intent);
        } else if (imageResource == R.drawable.ic_menu_ranking) {
            intent.putExtra("typeListFriends", ETypeListFriends.LIST_RANKING);
            startActivity(intent);
        } else if (imageResource == R.drawable.ic_menu_sair) {
            // Reopens the login under request code 9, so onActivityResult then finishes this
            // activity or refills the drawer for whoever logs in next.
            ControlPrincipal.newInstance().setStateAuthentication(EStateAuthentication.LOGGED_OUT, this);
            startActivityForResult(new Intent(this, ActivityLogin.class), 9);
        }
    }

    private void registerPush() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    // register does network work and must stay off the main thread; any failure is
                    // printed and yields a null id, which sendRegistrationId then ignores.
                    return GoogleCloudMessaging.getInstance(ActivityMain.this).register(getString(R.string.gcm_sender_id));
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String registrationId) {
                // onPostExecute runs on the main thread, like every other reader of this static
                // id.
                Utils.registrationId = registrationId;
                sendRegistrationId();
            }
        }.execute();
    }

    /** Needs both a registration id and a logged user; whichever comes last sends it. */
    private void sendRegistrationId() {
        if (Utils.registrationId != null && ControlPrincipal.newInstance().getUserLogged() != null) {
            // The callback only logs the server's answer.
            ControlPrincipal.newInstance().postRequestUpdateRegisterPush(Utils.registrationId, new ICallbackServer() {
                @Override
                public void updateUI(Object dataResult) {
                    Log.i(Utils.tag, "registration push updated " + dataResult);
                }
            });
        }
    }

    /**
     * Draws listDrawerItems with two row layouts: the profile header and the plain menu items.
     */
    class DrawerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listDrawerItems.size();
        }

        @Override
        public Object getItem(int position) {
            return listDrawerItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types make the ListView hand back a convertView only for rows of the same
            // type, so getView reuses it without checking its layout.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 when nameProfile is set, as only fillDrawer's first row does; other rows get
            // type 1.
            return listDrawerItems.get(position).getNameProfile() != null ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DrawerItem item = listDrawerItems.get(position);
            if (getItemViewType(position) == 0) {
                if (convertView == null) {
                    // Inflated unattached, since the ListView adds the returned row itself.
                    convertView = getLayoutInflater().inflate(R.layout.layout_item_drawer_profile, parent, false);
                }
                ((TextView) convertView.findViewById(R.id.textViewDrawerName)).setText(item.getNameProfile());
                ((TextView) convertView.findViewById(R.id.textViewDrawerEmail)).setText(item.getEmailProfile());
                ((NetworkImageView) convertView.findViewById(R.id.imageViewDrawerProfile))
                        .setImageUrl(item.getUrlPicture(), ImageCacheControl.getInstance(ActivityMain.this).getImageLoader());
            } else {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.layout_item_drawer, parent, false);
                }
                ((TextView) convertView.findViewById(R.id.textViewDrawerItem)).setText(item.getNameItem());
                ((ImageView) convertView.findViewById(R.id.imageViewDrawerItem)).setImageResource(item.getImageResourceItem());
            }
            return convertView;
        }
    }
}
