/*
 * Shows friends, contacts, a ranking or nearby people in tabbed pages, with the mode taken from
 * the "typeListFriends" intent extra. onCreate builds the views, opens the login screen under
 * request 9 when nobody is logged in, and initData creates one FragmentFriends page per list for
 * the chosen mode. In tamo junto mode a Bluetooth discovery receiver reports devices through
 * onNearDeviceFound and clearDevices, which merge people into listFriendsProximity through addUser
 * and loadUsers. Server replies reach updateUI and are handled by their runtime type. Child
 * screens answer through onActivityResult by request codes 3, 7 and 9, and closeActivity hands the
 * nearby list back to the caller.
 */
package br.com.norbenor;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ToggleButton;

import br.com.norbenor.br.com.olah.proximity.IListenerProximity;
import br.com.norbenor.comunication.ICallbackServer;
import br.com.norbenor.entidade.DeviceBluetooth;
import br.com.norbenor.olahservices.model.OlahUser;
import br.com.norbenor.olahservices.model.OlahUserCollection;
import br.com.norbenor.utils.Utils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityFindFriends extends ActionBarActivity implements ICallbackServer, IListenerProximity {

    public static final String IMAGE_CACHE_DIR = "thumbs";

    private ProgressBar progressBar;
    private LinearLayout layoutShareFacebook;

    private ToggleButton toggleShareFace;
    private CompoundButton.OnCheckedChangeListener listenerToggle;

    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Bluetooth devices that matched no known user, filled only in tamo junto mode; used to avoid
     * a second placeholder for the same device and to find a device again when the server answers
     * by uuid.
     */
    private List<DeviceBluetooth> listUsersUnknownProximity;
    /**
     * People shown in tamo junto mode, both real users and placeholders for unknown devices; it
     * stays null in the other modes and is returned to the caller by closeActivity.
     */
    private ArrayList<OlahUser> listFriendsProximity;

    private BroadcastReceiverBluetoothDiscovery mReceiver;

    /**
     * Tab titles by page index; getPageTitle gives "" for any index past the end.
     */
    private String[] tabsTitle;
    private ETypeListFriends typeListFriends;

    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager viewPager;
    /**
     * Pages in tab order; fragmentFriends is always index 0, and the pager adapter reads this list
     * for its count and pages.
     */
    private List<FragmentFriends> listFragments;
    private CustomPagerAdapter adapter;
    private FragmentFriends fragmentFriends;
    private FragmentFriends fragmentOthers;
    private FragmentFriends fragmentAddUsers;
    private boolean selectFriend;
    /**
     * Taken from the "userId" extra; 0 (the default) means no user is highlighted.
     */
    private long userIdHighlight;
    /**
     * Facebook ids from the last Graph reply, kept so a return from request 7 can ask for those
     * users again.
     */
    private List<String> listFacebookId;

    /**
     * Decremented before each placeholder is made, so placeholders get ids -1, -2, ...; the ids
     * differ from each other, so addUser's id match never merges two placeholders.
     */
    private long idUserFake;
    private boolean tamoJuntoIndividualDone;
    private boolean tamoJuntoGroupDone;
    /**
     * True only while a meeting started from the menu is open, so that request 3's result is
     * counted as a group meeting rather than an individual one.
     */
    private boolean actionTamoJuntoGroup;

    /**
     * Receives every activity result in onActivityResult, so Facebook login and permission results
     * reach the SDK whatever the request code.
     */
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_friends_tabs);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar_find_friends);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // The flags are reset before initData, which may start requests whose results depend on
        // them.
        idUserFake = 0;
        tamoJuntoIndividualDone = false;
        tamoJuntoGroupDone = false;
        actionTamoJuntoGroup = false;

        // Must run before initData, which uses the views and the adapter created here.
        initView();

        // se não estiver efetuado o login do usuario, chamar tela de login
        if(ControlPrincipal.newInstance().getUserLogged() == null){
            Intent intent = new Intent(this, ActivityLogin.class);
            // initData still runs below while the login screen is open; the reply to request 9
            // reloads the lists once a user is known.
            startActivityForResult(intent, 9);
        }

        initData();

        // Runs after initData, so the title sent is the one set for the chosen mode.
        ManageAnalytics.sendView(getTitle().toString(), this);
    }

    public void initView(){
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        progressBar = (ProgressBar) findViewById(R.id.progress_spinner);
        layoutShareFacebook = (LinearLayout) findViewById(R.id.layoutShareFacebook);

        viewPager = (ViewPager) findViewById(R.id.viewPagerFriends);
        // Filled by initData; the adapter is attached only after all pages are added.
        listFragments = new ArrayList();
        adapter = new CustomPagerAdapter(getSupportFragmentManager());

        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabsFriends);

        toggleShareFace = (ToggleButton) findViewById(R.id.toggleShareFacebook);
    }

    public void initData(){
        // A missing extra yields null, which is handled below as the add-friends mode with the
        // spinner hidden.
        typeListFriends = (ETypeListFriends)getIntent().getSerializableExtra("typeListFriends");
        selectFriend = getIntent().getBooleanExtra("selectFriend", false);
        userIdHighlight = getIntent().getLongExtra("userId", 0);

        fragmentFriends = new FragmentFriends();
        listFragments.add(fragmentFriends);

        if(typeListFriends == null){
            typeListFriends = ETypeListFriends.LIST_ADD_FRIENDS;
            progressBar.setVisibility(View.GONE);
        }

        layoutShareFacebook.setVisibility(View.GONE);
        // Tamo junto mode: a single untitled page, tabs hidden and the spinner shown while
        // Bluetooth discovery runs.
        if (typeListFriends == ETypeListFriends.LIST_TAMOJUNTO){

            layoutShareFacebook.setVisibility(View.VISIBLE);

            listFriendsProximity = new ArrayList();
            listUsersUnknownProximity = new ArrayList<>();

            progressBar.setVisibility(View.VISIBLE);

            fragmentFriends.setTypeListFriends(ETypeListFriends.LIST_TAMOJUNTO);

            setTitle(getString(R.string.radar_title));
            tabsTitle = new String[]{""};

            // Shows the still-empty list so the page starts empty instead of with stale data.
            loadUsers(listFriendsProximity);

            mSlidingTabLayout.setVisibility(View.GONE);

            try {
                // getDefaultAdapter returns null on devices without Bluetooth, in which case no
                // discovery starts and no receiver is registered.
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                if (mBluetoothAdapter != null) {
                    String deviceName = mBluetoothAdapter.getName();
                    if (deviceName != null && !deviceName.isEmpty()) {
                        // The device's current Bluetooth name is saved in preferences under
                        // "tagDeviceName" only when it is non-empty.
                        Utils.addPreferences(this, "tagDeviceName", deviceName);
                    }

                    // The receiver gets found devices, the end of discovery and uuid fetches, and
                    // reports to this activity as its IListenerProximity.
                    IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
                    filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                    filter.addAction(BluetoothDevice.ACTION_UUID);

                    mReceiver = new BroadcastReceiverBluetoothDiscovery(this);
                    registerReceiver(mReceiver, filter);

                    // Discovery is asynchronous; each found device arrives later through the
                    // receiver and onNearDeviceFound.
                    mBluetoothAdapter.startDiscovery();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else if(typeListFriends == ETypeListFriends.LIST_RANKING){

            fragmentOthers = new FragmentFriends();
            listFragments.add(fragmentOthers);

            setTitle("Ranking");
            tabsTitle = new String[]{"Por Pontos Olah", "Por Amigos"};

            fragmentOthers.setTypeRanking(ETypeRanking.REAL_FRIENDS);
            fragmentFriends.setTypeRanking(ETypeRanking.OLAH_POINTS);

            ArrayList<OlahUser> listAll = (ArrayList<OlahUser>)ControlPrincipal.newInstance().getAllUserWithMe();

            if(listAll != null){
                fragmentFriends.loadFriends(listAll);
                fragmentOthers.loadFriends(listAll);
            }
        }
        else if(typeListFriends == ETypeListFriends.LIST_ADD_FRIENDS){
            fragmentOthers = new FragmentFriends();
            setTitle("Amigos/Contatos");
            listFragments.add(fragmentOthers);

            fragmentAddUsers = new FragmentFriends();
            fragmentAddUsers.setTypeListFriends(ETypeListFriends.LIST_ADD_FRIENDS);
            fragmentAddUsers.addUserEnabled(true);
            listFragments.add(fragmentAddUsers);

            tabsTitle = new String[]{"Amigos", "Contatos Virtuais", "Adicionar via\nFacebook"};

            ArrayList<OlahUser> listFriends = (ArrayList<OlahUser>) ControlPrincipal.newInstance().getFriends();
            ArrayList<OlahUser> listContacts = (ArrayList<OlahUser>) ControlPrincipal.newInstance().getContacts();

            if (listFriends != null) {
                fragmentFriends.loadFriends(listFriends);
            }

            if(listContacts != null){
                fragmentOthers.loadFriends(listContacts);
            }

            // The reply to this request with this activity as callback is taken by updateUI's
            // GraphResponse branch.
            ControlPrincipal.newInstance().postGetFriendsFacebook(this);
        }

        // Shared settings for the first two pages; fragmentAddUsers keeps the add-enabled flag it
        // was given above.
        fragmentFriends.setTypeListFriends(typeListFriends);
        fragmentFriends.setIsSelectFriend(selectFriend);
        fragmentFriends.addUserEnabled(false);

        if(fragmentOthers != null) {
            fragmentOthers.setTypeListFriends(typeListFriends);
            fragmentOthers.setIsSelectFriend(selectFriend);
            fragmentOthers.addUserEnabled(false);
        }

        // Attached only now because the adapter reads listFragments for its page count.
        viewPager.setAdapter(adapter);
        mSlidingTabLayout.setViewPager(viewPager);

        if(userIdHighlight > 0)
            defineUserHighlight(userIdHighlight);

        // Unchecking sends a Graph DELETE of the logged user's publish_actions permission;
        // checking asks the LoginManager for that permission, and its result comes back through
        // onActivityResult into callbackManager.
        listenerToggle = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(!isChecked) {

                    final OlahUser myself = ControlPrincipal.newInstance().getUserLogged();

                    GraphRequest request = new GraphRequest(
                            AccessToken.getCurrentAccessToken(),
                            "/" + myself.getFacebookId() + "/permissions/publish_actions",
                            null,
                            HttpMethod.DELETE,
                            new GraphRequest.Callback() {
                                public void onCompleted(GraphResponse response) {
                                    Log.i(Utils.tag, "response delete " + response.toString());
                                }
                            });
                    request.executeAsync();
                }
                else
                    LoginManager.getInstance().logInWithPublishPermissions(ActivityFindFriends.this, Arrays.asList("publish_actions"));
            }
        };

        toggleShareFace.setOnCheckedChangeListener(listenerToggle);

        // Created at the end of initData; onActivityResult needs it before any result arrives.
        callbackManager = CallbackManager.Factory.create();
    }

    private void updateLists(){
        // Each page redraws from its own data; no data is reloaded here.
        for(FragmentFriends fragment : listFragments){
            fragment.refresh();
        }
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    public void closeActivity(){
        try {

            // The result is always RESULT_OK and holds the group-meeting flag and the nearby list
            // (null outside tamo junto mode).
            Intent intentReturn = new Intent();
            intentReturn.putExtra("tagTamoJuntoDone", tamoJuntoGroupDone);
            intentReturn.putExtra("listUsersProximity", listFriendsProximity);

            setResult(RESULT_OK, intentReturn);
            finish();

            // Called after finish so the closing screen fades out.
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Log.i(Utils.tag, "onOptionsItemSelected ActivityFindFriends");

        Intent intent = null;

        switch (item.getItemId()){
            case android.R.id.home:
                closeActivity();
                break;
            case R.id.action_tamo_junto :

                // Placeholders for unregistered devices are removed before the meeting starts, and
                // the toast tells the user only when some were removed.
                if(clearUsersFakeAndNotFriends())
                    Toast.makeText(this, "As pessoas não cadastradas no Olah não participam do Tamo Junto!", Toast.LENGTH_LONG).show();

                try {
                    if (listFriendsProximity != null && !listFriendsProximity.isEmpty()) {
                        intent = new Intent(this, ActivityUserClose.class);
                        intent.putExtra("originTamoJunto", "originButtonTamoJunto");
                        intent.putExtra("listUsersProximity", listFriendsProximity);

                        boolean shareFacebook = toggleShareFace.isChecked();
                        intent.putExtra("tagShareFacebook", shareFacebook);

                        // Request 3; actionTamoJuntoGroup marks this meeting as a group one for
                        // onActivityResult.
                        startActivityForResult(intent, 3);
                        actionTamoJuntoGroup = true;
                    }
                    else {
                        Toast.makeText(this, "Ainda não encontramos nenhum amigo próximo. Você pode adicioná-los manualmente.", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.action_find_new_friends:
                // Request 7; its result reloads friends and contacts.
                intent = new Intent(this, ActivityAddInviteFriends.class);
                startActivityForResult(intent, 7);
                break;
        }

        // The parent is called for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    public boolean isShareFacebook() {
        // Read by updateUI when it opens a meeting for a friend just added.
        return toggleShareFace.isChecked();
    }

    private boolean clearUsersFakeAndNotFriends(){
        boolean existNotUser = false;
        // Walks backwards so that removing index i does not shift the entries still to be visited;
        // e.g. [fake A, B, fake C] removes C at i=2, keeps B, removes A at i=0, leaves [B] and
        // returns true.
        for (int i = (listFriendsProximity.size()-1); i >= 0; i--){
            OlahUser user = listFriendsProximity.get(i);
            if(user.getFake()){
                listFriendsProximity.remove(i);
                existNotUser = true;
            }
        }
        return existNotUser;
    }

    //ActivityForResult
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the switch so Facebook results are handled for any request code.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 3: // retorno do Tamo Junto
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // The two done flags are set as exclusive opposites: a menu meeting counts
                        // as group, one from a single added friend as individual.
                        if(actionTamoJuntoGroup) {
                            tamoJuntoGroupDone = true;
                            tamoJuntoIndividualDone = false;
                        }
                        else {
                            tamoJuntoGroupDone = false;
                            tamoJuntoIndividualDone = true;
                        }

                        updateLists();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Only the result of the meeting started from the menu counts as a group.
                actionTamoJuntoGroup = false;
                break;
            case 7:
                // Unlike initData, empty lists are skipped here, so the pages keep what they
                // showed before.
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<OlahUser> listFriends = (ArrayList<OlahUser>) ControlPrincipal.newInstance().getFriends();
                    ArrayList<OlahUser> listContacts = (ArrayList<OlahUser>) ControlPrincipal.newInstance().getContacts();

                    // carrega os amigos conectados via olah
                    if (listFriends != null && !listFriends.isEmpty()) {
                        fragmentFriends.loadFriends(listFriends);
                    }

                    // carrega os contatos
                    if(listContacts != null && !listContacts.isEmpty()){
                        fragmentOthers.loadFriends(listContacts);
                    }

                    // A missing "addedNewUser" extra counts as true, so the Facebook page is asked
                    // again by default.
                    boolean userAdded = data.getBooleanExtra("addedNewUser", true);

                    if(listFacebookId != null && listFacebookId.size() > 0 && userAdded)
                        fragmentAddUsers.requestUsersFacebook(listFacebookId);
                }
                break;
            case 9: // retorno Login
                // No user after the login screen means the list cannot be shown, so the activity
                // closes.
                if(ControlPrincipal.newInstance().getUserLogged() == null)
                    finish();
                else{
                    // With null, tamo junto mode keeps its nearby list, while the other modes
                    // reload from ControlPrincipal.
                    loadUsers(null);
                    if(userIdHighlight > 0)
                        defineUserHighlight(userIdHighlight);

                    updateLists();
                }
                break;
        }
    }

    private void defineUserHighlight(long idUser){

        // The user is looked up by the userIdHighlight field; real friends go on page 0 and
        // everyone else on page 1, which exists only in ranking and add-friends modes.
        OlahUser userHighlight = ControlPrincipal.newInstance().getUser(userIdHighlight);

        if(userHighlight != null) {

            // getRealFriend is a Boolean; null counts as not a real friend.
            if (userHighlight.getRealFriend() != null && userHighlight.getRealFriend()) {
                if (fragmentFriends != null) {
                    fragmentFriends.setUserHighlight(userHighlight);
                    viewPager.setCurrentItem(0);
                }
            } else {
                if (fragmentOthers != null) {
                    fragmentOthers.setUserHighlight(userHighlight);
                    viewPager.setCurrentItem(1);
                }
            }
        }
    }

    private void unregisterListener(){
        try {
            // unregisterReceiver throws when the receiver was never registered, as outside tamo
            // junto mode or without Bluetooth; the exception is swallowed.
            unregisterReceiver(mReceiver);
        }
        catch (Exception ex){}
    }

    @Override
    public void onResume() {
        super.onResume();

        // The listener is detached so that the setChecked calls below do not send Graph requests
        // or ask for permissions.
        toggleShareFace.setOnCheckedChangeListener(null);
        toggleShareFace.setChecked(false);

        // With no Facebook token, as before the login, the toggle stays unchecked.
        if (AccessToken.getCurrentAccessToken() != null) {
            // The toggle ends checked only when the current token holds the publish_actions
            // permission.
            Set permissionSet = AccessToken.getCurrentAccessToken().getPermissions();
            Iterator<String> iter = permissionSet.iterator();
            while (iter.hasNext()) {
                String permission = iter.next();
                if (permission != null && permission.equals("publish_actions")) {
                    toggleShareFace.setChecked(true);
                }
            }
        }

        // Reattached so that only the user's taps trigger the Facebook calls.
        toggleShareFace.setOnCheckedChangeListener(listenerToggle);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroy() {
        try {
            // The field is set only in tamo junto mode, so the adapter is fetched again to cancel
            // discovery in any mode.
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (mBluetoothAdapter != null) {
                mBluetoothAdapter.cancelDiscovery();
            }

            unregisterListener();


            if(fragmentFriends != null)
                fragmentFriends.recoverNameDevice();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onNearDeviceFound(DeviceBluetooth device) {
        try {
            // Called for every device found, so the page's tamo junto description is turned off
            // once the first device appears.
            fragmentFriends.enableDescriptionTamoJunto(false);

            // verifica se device bluetooth pertence a um usuario do olah
            OlahUser user = null;
            // Each uuid the device reports is looked up among known users; the first match takes
            // the device's MAC address.
            for(String uuid : device.getUuids()){
                user = ControlPrincipal.newInstance().getUser(uuid);
                if(user != null){
                    user.setMacAddress(device.getMacAddress());
                    break;
                }
            }

            if(user != null) {
                user.setBtChecked(true);
                addUser(user);
            }
            else {
                // caso nao seja usuario olah
                if(!listUsersUnknownProximity.contains(device)){
                    // Decremented before use, so the first placeholder gets id -1.
                    idUserFake--;
                    // cria user fake da classe OlahUser contendo dados do Bluetooth
                    OlahUser olahUserFake = new OlahUser();
                    // The device is kept on the placeholder under the key "bluetoothDevice".
                    olahUserFake.put("bluetoothDevice", device);
                    olahUserFake.setFake(true);
                    olahUserFake.setUserId(idUserFake);

                    if(device.getName() != null && !device.getName().isEmpty())
                        olahUserFake.setName(device.getName());
                    else
                        olahUserFake.setName(device.getMacAddress());

                    olahUserFake.setUrlPicture("http://images.example/media/default_large.png");
                    olahUserFake.setMacAddress(device.getMacAddress());
                    // A null uuid means addUser can merge this placeholder only by id or MAC
                    // address.
                    olahUserFake.setUuid(null);

                    Log.i(Utils.tag, "device class " + device.getDeviceClass());

                    addUser(olahUserFake);

                    // Recorded so getDeviceBluetooth can find this device when the server answers
                    // by uuid.
                    listUsersUnknownProximity.add(device);

                    // verifica se este usuario fake pertence a algum usuario olah
                    if(device.getUuids() != null && device.getUuids().size() > 0)
                        ControlPrincipal.newInstance().postRequestFindUsers(device.getUuids(), this);
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public Context getContext() {
        // Gives the discovery receiver this activity as its Context.
        return this;
    }

    @Override
    public void clearDevices() {
        // A fresh empty list replaces the nearby list rather than emptying the old one in place.
        loadUsers(new ArrayList<OlahUser>());
    }

    // carregar lista de usuarios
    public void loadUsers(List<OlahUser> listUsers){

        try {
            if (typeListFriends == ETypeListFriends.LIST_RANKING) {

                // In ranking mode the given list is stored as the friends before the combined list
                // is rebuilt for both pages.
                ControlPrincipal.newInstance().setFriends(listUsers);

                ArrayList<OlahUser> listAll = (ArrayList<OlahUser>)ControlPrincipal.newInstance().getAllUserWithMe();

                if(listAll != null){
                    fragmentFriends.loadFriends(listAll);
                    fragmentOthers.loadFriends(listAll);
                }
            } else if (typeListFriends == ETypeListFriends.LIST_TAMOJUNTO) {

                // carrega os usuarios proximos
                // An empty list, as clearDevices gives, empties the list on screen too.
                if (listUsers != null) {
                    // The field becomes the given list itself, so the argument must be an
                    // ArrayList; addUser passes the field back, so the same list keeps being used.
                    listFriendsProximity = (ArrayList<OlahUser>) listUsers;
                    fragmentFriends.loadFriends(listFriendsProximity);
                }
            } else {

                ArrayList<OlahUser> listFriends = (ArrayList<OlahUser>) ControlPrincipal.newInstance().getFriends();
                ArrayList<OlahUser> listContacts = (ArrayList<OlahUser>) ControlPrincipal.newInstance().getContacts();

                // carrega os amigos conectados via olah
                if (listFriends != null) {
                    fragmentFriends.loadFriends(listFriends);
                }

                // carrega os contatos
                if(listContacts != null){
                    fragmentOthers.loadFriends(listContacts);
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void updateUI(Object retorno) {

        // Handles replies by runtime type: users found for Bluetooth uuids, Facebook friends as a
        // GraphResponse, or one friend just added as an OlahUser.
        if(retorno instanceof OlahUserCollection){
            OlahUserCollection userList = (OlahUserCollection)retorno;

            if(userList != null && userList.getItems() != null) {
                for (OlahUser usr : userList.getItems()) {
                    // Copying the device's MAC lets addUser replace that device's placeholder:
                    // placeholder -1 with MAC X and server user 42 whose uuid X's device lists
                    // gives user 42 with MAC X, and the -1 entry is removed.
                    DeviceBluetooth device = getDeviceBluetooth(usr.getUuid());
                    usr.setMacAddress(device.getMacAddress());
                    usr.setBtChecked(true);
                    addUser(usr);
                }
            }
        }
        else if(retorno instanceof GraphResponse){
            try{
                GraphResponse response = (GraphResponse)retorno;
                JSONObject jsonResponse = response.getJSONObject();
                // The Graph "data" array holds objects with an "id" field; the id list is rebuilt
                // on each reply.
                if (jsonResponse.has("data") && !jsonResponse.isNull("data")) {
                    JSONArray jsonFriends = jsonResponse.getJSONArray("data");
                    listFacebookId = new ArrayList();
                    for (int i = 0; jsonFriends != null && i < jsonFriends.length(); i++) {
                        String id = jsonFriends.getJSONObject(i).getString("id");
                        listFacebookId.add(id);
                    }

                    if(listFacebookId.size() > 0)
                        fragmentAddUsers.requestUsersFacebook(listFacebookId);
                }
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }
        else if(retorno != null && retorno instanceof OlahUser){
            try{
                OlahUser friend = (OlahUser)retorno;

                ControlPrincipal.newInstance().addUser(friend);

                Toast.makeText(this, getString(R.string.addedFriend), Toast.LENGTH_SHORT).show();

                // In tamo junto mode the friend joins the nearby list and a meeting opens for that
                // friend under request 3; actionTamoJuntoGroup stays false, so its result counts
                // as individual.
                if(typeListFriends == ETypeListFriends.LIST_TAMOJUNTO){
                    // abre a tela de Tamo Junto com o amigo adicionado
                    friend.setBtChecked(true);
                    addUser(friend);

                    Intent callActivityTamoJunto = new Intent(this, ActivityUserClose.class);
                    callActivityTamoJunto.putExtra("userId", friend.getUserId());
                    callActivityTamoJunto.putExtra("tagShareFacebook", isShareFacebook());
                    callActivityTamoJunto.putExtra("originTamoJunto", "originUserList");
                    callActivityTamoJunto.putExtra("tagUserIsNear", friend.getBtChecked());
                    startActivityForResult(callActivityTamoJunto, 3);
                }

                // The friend is no longer a candidate to add, so it leaves the Facebook page's
                // list.
                if(fragmentAddUsers != null){
                    // se estiver na lista de FragmentAddUsers remover o usuario da lista
                    fragmentAddUsers.removeUserFromList(friend);
                }

                if(fragmentOthers != null) {
                    // Contacts are reloaded because the friend was just added to ControlPrincipal.
                    fragmentOthers.loadFriends(ControlPrincipal.newInstance().getContacts());
                    fragmentOthers.refresh();
                }

                if(fragmentFriends != null){
                    fragmentFriends.refresh();
                }
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    private void addUser(OlahUser user){

        try {
            // Removes every entry matching the new user by id, uuid or MAC address, then appends
            // the user, so each person shows once with the latest data; Iterator.remove avoids a
            // ConcurrentModificationException during the loop.
            Iterator<OlahUser> iter = listFriendsProximity.iterator();
            while (iter.hasNext()) {
                OlahUser usr = iter.next();

                // Ids are compared as longs, since comparing two Long objects with == would test
                // identity.
                if (user.getUserId().longValue() == usr.getUserId().longValue()) {
                    iter.remove();
                } else if (user.getUuid() != null && usr.getUuid() != null && user.getUuid().equals(usr.getUuid())) {
                    iter.remove();
                } else if (user.getMacAddress() != null && usr.getMacAddress() != null && user.getMacAddress().equals(usr.getMacAddress())) {
                    iter.remove();
                }
            }

            listFriendsProximity.add(user);

            // Redraws the page from the updated list.
            loadUsers(listFriendsProximity);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private DeviceBluetooth getDeviceBluetooth(String uuid){

        // Returns the first unknown device whose uuid list contains the given uuid, or null when
        // none does.
        for(DeviceBluetooth device : listUsersUnknownProximity){

            if(device.getUuids() != null && device.getUuids().contains(uuid)){
                return device;
            }
        }

        return null;
    }

    /**
     * Pages come from listFragments by position, so the pager shows exactly the pages initData
     * added, in that order.
     */
    class CustomPagerAdapter extends FragmentPagerAdapter {

        public CustomPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return listFragments.get(i);
        }

        @Override
        public int getCount() {
            return listFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles beyond the array give "", as in tamo junto mode whose only title is already
            // empty.
            return (position < tabsTitle.length)? tabsTitle[position] : "";
        }
    }

}
