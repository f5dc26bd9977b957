/*
 * Records a meeting between the logged user and one or more friends, shown as a window sized to
 * 80% of the screen. onCreate chooses one of three paths from the intent: post a group meeting
 * right away, post a single friend's meeting right away, or run Bluetooth discovery until that
 * friend's device is seen and then post. Each path sets stateAtual and then posts
 * updateStateAtual, which renders that state through defineUI. The server reply comes back through
 * updateUI, which moves the screen to success or failure. On success the activity updates local
 * points and real-friend counts, may share to Facebook, schedules a screen-lock tolerance alarm
 * and closes after 10 seconds with result extras.
 */
package br.com.norbenor;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.norbenor.br.com.olah.proximity.IListenerProximity;
import br.com.norbenor.comunication.ICallbackServer;
import br.com.norbenor.entidade.DeviceBluetooth;
import br.com.norbenor.olahservices.model.OlahUser;
import br.com.norbenor.olahservices.model.Point;
import br.com.norbenor.olahservices.model.Popularity;
import br.com.norbenor.olahservices.model.TamoJunto;
import br.com.norbenor.utils.Utils;

import com.android.volley.toolbox.NetworkImageView;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.google.api.client.googleapis.json.GoogleJsonError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements ICallbackServer to get server replies through updateUI and getContext, and
 * IListenerProximity to get nearby Bluetooth devices through onNearDeviceFound.
 */
public class ActivityUserClose extends ActionBarActivity implements ICallbackServer, IListenerProximity {

    public static final String IMAGE_CACHE_DIR = "thumbs";

    private TextView textViewStatusPoints;
    private ProgressBar progressBarLog;
    private Button buttonRanking;
    private Button buttonTryAgainUpdatePoint;
    private TextView textViewInfoUpdatePoint, textViewInfoScreenOff;

    /**
     * Set and registered only in findFriend, so it stays null in the two paths that post right
     * away.
     */
    private BroadcastReceiverBluetoothDiscovery mReceiver;
    /**
     * Also set only in findFriend; closeActivity checks it for null before cancelling discovery.
     */
    private BluetoothAdapter mBluetoothAdapter;

    private LinearLayout layoutScore;

    private NetworkImageView imageViewUser;

    /**
     * Becomes true once the searched friend's device is seen, and is returned to the caller as
     * tagUnlockOlahs.
     */
    private boolean userIsCloser;

    /**
     * Holds the server's reply and stays null until a success arrives; getPointUser reads points
     * from it, and closeActivity adds tagTamoJuntoDone only when it is set.
     */
    private TamoJunto tamoJuntoUpdated = null;

    /**
     * userTamoJunto is the single friend of an individual meeting or Bluetooth search; it stays
     * null on the group path, which publishScore and updateUsersPoints use to pick a branch.
     */
    private OlahUser mySession, userTamoJunto;

    /**
     * Comes from the intent on the group path and is replaced by an empty list in findFriend;
     * after any group request it also holds mySession.
     */
    private ArrayList<OlahUser> listFriendsProximity;

    /**
     * Written before every handler.post(updateStateAtual), and the runnable reads it only when it
     * runs, so the latest written state is the one drawn.
     */
    private EStateUi stateAtual;

    private boolean shareFacebook;

    @Override
    public void onNearDeviceFound(DeviceBluetooth device) {

        OlahUser userFriend = null;
        for (String uuid : device.getUuids()) {
            userFriend = ControlPrincipal.newInstance().getUser(uuid);
            if (userFriend != null) {
                break;
            }
        }
        // Ids are compared with longValue, because == on two Long objects would compare
        // references.
        if (userFriend != null && userTamoJunto != null && userFriend.getUserId().longValue() == userTamoJunto.getUserId().longValue()) {
            this.userIsCloser = true;

            // Marking the friend as seen makes closeActivity return RESULT_OK for this search.
            userTamoJunto.setBtChecked(true);

            if (!listFriendsProximity.contains(userFriend)) {

                listFriendsProximity.add(userFriend);

                TamoJunto mTamoJunto = new TamoJunto();
                mTamoJunto.setListUsers(listFriendsProximity);

                mySession.setBtChecked(true);
                if (!listFriendsProximity.contains(mySession)) {
                    listFriendsProximity.add(mySession);
                }

                mTamoJunto.setTypePoint(ETypePoint.TAMOJUNTO.toString());
                ControlPrincipal.newInstance().postRequestTamoJunto(mTamoJunto, this);
                stateAtual = EStateUi.UPDATING_POINTS;

                // The handler belongs to the activity's main thread, so defineUI touches views
                // there even if discovery calls in from elsewhere.
                handler.post(updateStateAtual);
            }
        }
    }

    /**
     * Left empty; this screen keeps no device list to clear.
     */
    @Override
    public void clearDevices() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_close);
        try {
            Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_find_friends);
            setSupportActionBar(mToolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
            }

            userIsCloser = false;

            mySession = ControlPrincipal.newInstance().getUserLogged();

            layoutScore = (LinearLayout) findViewById(R.id.layoutScore);

            textViewStatusPoints = (TextView) findViewById(R.id.textViewStatusPoints);

            textViewInfoScreenOff = (TextView) findViewById(R.id.textViewInfoScreenOff);
            textViewInfoScreenOff.setVisibility(View.GONE);

            progressBarLog = (ProgressBar) findViewById(R.id.progressBarUserClose);

            buttonTryAgainUpdatePoint = (Button) findViewById(R.id.buttonTryAgainUpdatePoint);
            buttonTryAgainUpdatePoint.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // An individual Tamo Junto has no list, and its request is sent again.
                    if (listFriendsProximity == null) {
                        requestTamoJunto(userTamoJunto);
                        return;
                    }
                    // The group retry rebuilds the request from the same list; mySession is
                    // usually already in it, and the contains check keeps it from being added
                    // twice.
                    TamoJunto mTamoJunto = new TamoJunto();
                    mTamoJunto.setListUsers(listFriendsProximity);

                    mySession.setBtChecked(true);
                    if (!listFriendsProximity.contains(mySession)) {
                        listFriendsProximity.add(mySession);
                    }

                    mTamoJunto.setTypePoint(ETypePoint.TAMOJUNTO.toString());
                    ControlPrincipal.newInstance().postRequestTamoJunto(mTamoJunto, ActivityUserClose.this);
                    stateAtual = EStateUi.UPDATING_POINTS;
                    handler.post(updateStateAtual);
                }
            });

            buttonRanking = (Button) findViewById(R.id.buttonRanking);

            textViewInfoUpdatePoint = (TextView) findViewById(R.id.textViewInfoUpdatePoint);

            // Get Metrics do Device
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;

            // Example: on a 1080x1920 display the window becomes 864 wide and 1536 high, anchored
            // at offset 0,0.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.x = 0;
            params.height = (int) (height * 0.8);
            params.width = (int) (width * 0.8);
            params.y = 0;
            this.getWindow().setAttributes(params);

            imageViewUser = (NetworkImageView) findViewById(R.id.imageViewPhotoUser);

            ManageAnalytics.sendView(this.getTitle().toString(), this);

            // Defaults to -1 when the extra is absent, which sends onCreate down the group path.
            long userId = getIntent().getLongExtra("userId", -1);

            // The intent carries the group as a list of maps, which Utils turns into OlahUser
            // objects.
            List<Map> listMapProximity = (List<Map>) getIntent().getSerializableExtra("listUsersProximity");
            listFriendsProximity = (ArrayList<OlahUser>) Utils.getListOlahUserFromMap(listMapProximity);

            shareFacebook = getIntent().getBooleanExtra("tagShareFacebook", false);

            if (userId <= 0) {
                requestTamoJunto();
            } else {
                OlahUser mUser = ControlPrincipal.newInstance().getUser(userId);
                String typeById = getIntent().getStringExtra("originTamoJunto");
                boolean userFriendIsNear = getIntent().getBooleanExtra("tagUserIsNear", false);
                if (typeById != null && typeById.equalsIgnoreCase("originUserList") && userFriendIsNear) {
                    requestTamoJunto(mUser);
                } else {
                    findFriend(userId);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shares an Open Graph story tagging the people met. An individual meeting tags the friend
     * unless that friend is the logged user. A group meeting tags every list member except the
     * logged user. Example: points 15 gives the title "Tamo Junto no Olah! +15 pontos!" and puts
     * "Ganhei +15 pontos nesse encontro." before the description; 0 or less keeps the base texts.
     * Share results are only logged, and any exception is printed.
     */
    private void publishScore(int points) {
        Toast.makeText(this, "Publicando...", Toast.LENGTH_LONG).show();
        OlahUser user = ControlPrincipal.newInstance().getUserLogged();
        try {

            // The story image comes from the popularity tier that ControlGamification computes
            // from the user's real-friend count.
            Popularity popularity = ControlGamification.newInstance().getPopularity(user.getRealFriendCount());

            ArrayList<String> arrayListIdsFacebookFriendsToShare = new ArrayList<String>();
            if (userTamoJunto != null) {
                if (userTamoJunto.getUserId().longValue() != user.getUserId().longValue()) {
                    arrayListIdsFacebookFriendsToShare.add(userTamoJunto.getFacebookId());
                }
            } else {
                for (OlahUser userAux : listFriendsProximity) {
                    if (userAux.getUserId().longValue() != user.getUserId().longValue()) {
                        arrayListIdsFacebookFriendsToShare.add(userAux.getFacebookId());
                    }
                }
            }

            String title = "Tamo Junto no Olah!";
            String description = "E você, já se encontrou com seus amigos hoje?";
            if (points > 0) {
                title += " +" + points + " pontos!";
                description = "Ganhei +" + points + " pontos nesse encontro. " + description;
            }

            ShareOpenGraphObject openGraphObject = new ShareOpenGraphObject.Builder().putString("og:type", "appolah:tamo_junto").putString("og:image", popularity.getUrlImagePostTamoJunto()).putInt("og:image:width", 191).putInt("og:image:height", 100).putString("appolah:name", "Tamo Junto!").putString("og:title", title).putString("og:description", description).putString("og:locale", "pt_BR").build();

            ShareOpenGraphAction action = new ShareOpenGraphAction.Builder().setActionType("appolah:use").putBoolean("fb:explicitly_shared", true).putObject("tamo_junto", openGraphObject).putString("og:locale", "pt_BR").build();

            ShareOpenGraphContent content = new ShareOpenGraphContent.Builder().setPreviewPropertyName("tamo_junto").setAction(action).setPeopleIds(arrayListIdsFacebookFriendsToShare).build();

            // ShareApi posts with the current access token and no share dialog, so the Toast is
            // the user's only feedback.
            ShareApi.share(content, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    Log.i(Utils.tag, "result share facebook tamo junto " + result);
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException error) {
                    error.printStackTrace();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Starts an empty list and marks the friend as not yet seen before any discovery event can
     * arrive. The receiver is registered before startDiscovery so found-device, UUID and
     * discovery-finished broadcasts are not missed. The state is set to SEARCHING_USER only after
     * userTamoJunto is assigned, because that screen reads the friend's name and gender.
     */
    private void findFriend(long userId) {
        listFriendsProximity = new ArrayList<OlahUser>();

        userTamoJunto = ControlPrincipal.newInstance().getUser(userId);
        userTamoJunto.setBtChecked(false);

        imageViewUser.setImageUrl(userTamoJunto.getUrlPicture(), ImageCacheControl.getInstance(this).getImageLoader());

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        IntentFilter filterDiscovery = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filterDiscovery.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filterDiscovery.addAction(BluetoothDevice.ACTION_UUID);

        mReceiver = new BroadcastReceiverBluetoothDiscovery(this);
        registerReceiver(mReceiver, filterDiscovery);

        mBluetoothAdapter.startDiscovery();

        stateAtual = EStateUi.SEARCHING_USER;
        handler.post(updateStateAtual);
    }

    /**
     * Posts an individual meeting with a new two-person list of the friend and the logged user.
     * Only mySession is marked as Bluetooth-checked here; listFriendsProximity is left as the
     * intent gave it.
     */
    private void requestTamoJunto(OlahUser user) {
        userTamoJunto = user;

        ArrayList<OlahUser> listUsers = new ArrayList<OlahUser>();

        imageViewUser.setVisibility(View.VISIBLE);
        imageViewUser.setImageUrl(user.getUrlPicture(), ImageCacheControl.getInstance(this).getImageLoader());

        TamoJunto mTamoJunto = new TamoJunto();
        mTamoJunto.setListUsers(listUsers);
        mySession.setBtChecked(true);
        listUsers.add(user);
        listUsers.add(mySession);
        mTamoJunto.setTypePoint(ETypePoint.TAMOJUNTO.toString());

        ControlPrincipal.newInstance().postRequestTamoJunto(mTamoJunto, ActivityUserClose.this);
        stateAtual = EStateUi.UPDATING_POINTS;

        handler.post(updateStateAtual);
    }

    /**
     * Posts the group read from the intent; it needs listFriendsProximity to be non-null, and it
     * adds the logged user only if absent.
     */
    private void requestTamoJunto() {
        imageViewUser.setVisibility(View.VISIBLE);
        TamoJunto mTamoJunto = new TamoJunto();
        mTamoJunto.setListUsers(listFriendsProximity);

        mySession.setBtChecked(true);
        if (!listFriendsProximity.contains(mySession)) {
            listFriendsProximity.add(mySession);
        }

        mTamoJunto.setTypePoint(ETypePoint.TAMOJUNTO.toString());
        ControlPrincipal.newInstance().postRequestTamoJunto(mTamoJunto, ActivityUserClose.this);
        stateAtual = EStateUi.UPDATING_POINTS;
        handler.post(updateStateAtual);
    }

    /**
     * unregisterReceiver throws when the receiver was never registered or was already removed.
     * Swallowing that lets both closeActivity and onDestroy call this whatever path ran.
     */
    private void unregisterListenerBluetooth() {
        try {
            unregisterReceiver(mReceiver);
        } catch (Exception ex) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow closes with no delay, unlike the 10-second close after a success.
                closeActivity(0);
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after closeActivity may already have unregistered; the helper tolerates the second
        // call.
        unregisterListenerBluetooth();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Created while the activity is built on the main thread, so every post runs there.
     */
    final Handler handler = new Handler();

    // UI
    final Runnable updateStateAtual = new Runnable() {
        @Override
        public void run() {
            defineUI(stateAtual);
        }
    };

    /**
     * Renders one state by toggling views. SEARCHING_USER and UPDATING_POINTS keep the spinner on.
     * POINTS_NOT_UPDATED shows the retry button. POINTS_UPDATED applies the server result, updates
     * local data, may share, and schedules the close.
     */
    private void defineUI(EStateUi state) {
        switch (state) {
            case INITIAL:
                buttonTryAgainUpdatePoint.setVisibility(View.GONE);
                buttonRanking.setVisibility(View.GONE);
                progressBarLog.setVisibility(View.VISIBLE);
                textViewInfoUpdatePoint.setVisibility(View.GONE);
                textViewStatusPoints.setVisibility(View.GONE);
                break;
            case SEARCHING_USER:
                buttonTryAgainUpdatePoint.setVisibility(View.GONE);
                buttonRanking.setVisibility(View.GONE);
                progressBarLog.setVisibility(View.VISIBLE);
                textViewInfoUpdatePoint.setVisibility(View.VISIBLE);
                textViewStatusPoints.setVisibility(View.VISIBLE);

                textViewStatusPoints.setText(String.format(getResources().getString(R.string.procurando), userTamoJunto.getName()));

                String pronoun = "";
                // Gender 1 gives the pronoun "ele"; any other value gives "ela".
                if (userTamoJunto.getGender().intValue() == 1) {
                    pronoun = "ele";
                } else {
                    pronoun = "ela";
                }

                String msg = String.format(getString(R.string.waiting_tamo_junto_user), pronoun);
                textViewInfoUpdatePoint.setText(msg);

                break;
            case UPDATING_POINTS:
                buttonTryAgainUpdatePoint.setVisibility(View.GONE);
                buttonRanking.setVisibility(View.GONE);
                progressBarLog.setVisibility(View.VISIBLE);
                textViewInfoUpdatePoint.setVisibility(View.VISIBLE);
                textViewStatusPoints.setVisibility(View.GONE);

                textViewStatusPoints.setText(getString(R.string.msg_points_tamojunto_ok));
                textViewInfoUpdatePoint.setText(getString(R.string.atualizando_pontos));

                textViewInfoScreenOff.setVisibility(View.GONE);

                break;
            case POINTS_UPDATED:
                buttonTryAgainUpdatePoint.setVisibility(View.GONE);
                buttonRanking.setVisibility(View.VISIBLE);
                progressBarLog.setVisibility(View.GONE);
                textViewInfoUpdatePoint.setVisibility(View.GONE);
                textViewStatusPoints.setVisibility(View.VISIBLE);
                textViewInfoScreenOff.setVisibility(View.GONE);

                // Sets the screen-off hint text here, but the hint is shown only in the branches
                // below that also call storeTamoJunto.
                String adorme = String.format(getResources().getString(R.string.msg_screen_off), Utils.minutesScreenLock, Utils.pointsTamoJuntoScreenLock);
                textViewInfoScreenOff.setText(adorme);

                int pointsGanhos = 0;
                String msgPointsLastType = "";
                if (tamoJuntoUpdated != null) {
                    // The points gained are those in the reply entry for the logged user.
                    Point pointsMyselfUpdated = getPointUser(ControlPrincipal.newInstance().getUserLogged().getUserId());
                    pointsGanhos = pointsMyselfUpdated.getPoints();
                    String typePointLast = pointsMyselfUpdated.getTypePoint();

                    // The point type picks the message. Every type except UNABLE_POINTS_MANUAL
                    // stores the meeting, which arms the screen-lock alarm, and shows the
                    // screen-off hint. An unknown type is treated like a plain success.
                    if (ETypePoint.UNABLE_POINTS_TIME.name().equals(typePointLast)) {
                        msgPointsLastType = String.format(getString(R.string.msg_points_unabled_by_time), Utils.hoursIntervalPointsSameType);
                        storeTamoJunto(tamoJuntoUpdated.getIdTamoJunto());
                        textViewInfoScreenOff.setVisibility(View.VISIBLE);
                    } else if (ETypePoint.UNABLE_POINTS_MANUAL.name().equals(typePointLast)) {
                        msgPointsLastType = getString(R.string.msg_points_unabled_by_manual);
                    } else if (ETypePoint.PARTIAL_POINTS_TIME.name().equals(typePointLast)) {
                        msgPointsLastType = getString(R.string.msg_points_partial_time);
                        storeTamoJunto(tamoJuntoUpdated.getIdTamoJunto());
                        textViewInfoScreenOff.setVisibility(View.VISIBLE);
                    } else if (ETypePoint.PARTIAL_POINTS_MANUAL.name().equals(typePointLast)) {
                        msgPointsLastType = getString(R.string.msg_points_partial_manual);
                        storeTamoJunto(tamoJuntoUpdated.getIdTamoJunto());
                        textViewInfoScreenOff.setVisibility(View.VISIBLE);
                    } else if (ETypePoint.TAMOJUNTO.name().equals(typePointLast)) {
                        // A plain TAMOJUNTO result says how many new friends were counted when
                        // that count is above zero.
                        if (pointsMyselfUpdated.getNewFriendCount() > 0) {
                            msgPointsLastType = String.format(getString(R.string.msg_points_tamojunto_new_user), pointsMyselfUpdated.getNewFriendCount());
                        } else {
                            msgPointsLastType = getString(R.string.msg_points_tamojunto_ok);
                        }
                        storeTamoJunto(tamoJuntoUpdated.getIdTamoJunto());
                        textViewInfoScreenOff.setVisibility(View.VISIBLE);
                    } else {
                        msgPointsLastType = getString(R.string.msg_points_tamojunto_ok);
                        storeTamoJunto(tamoJuntoUpdated.getIdTamoJunto());
                        textViewInfoScreenOff.setVisibility(View.VISIBLE);
                    }
                }

                // Counts and points are updated locally from the reply rather than reloaded from
                // the server.
                updateUsersPoints();

                // The gained points are added to mySession before getAtualPositionUser, so the
                // ranking position reflects the new total.
                mySession.setOlahPoints(mySession.getOlahPoints() + pointsGanhos);
                int positionAtual = ControlPrincipal.newInstance().getAtualPositionUser(mySession);

                // para mudar ordem
                ControlPrincipal.newInstance().refreshFriends();

                textViewStatusPoints.setText(msgPointsLastType);

                // Zero or fewer points shows the standard meeting points from Utils together with
                // the position; otherwise it shows the points actually gained.
                if (pointsGanhos <= 0) {
                    buttonRanking.setText(String.format(getResources().getString(R.string.ranking_zero_by_time), Utils.pointsTamoJunto, positionAtual));
                } else {
                    buttonRanking.setText(String.format(getResources().getString(R.string.ranking), pointsGanhos, positionAtual));
                }

                if (shareFacebook) {
                    publishScore(pointsGanhos);
                }

                // Closes 10 seconds later, leaving the result on screen until then.
                closeActivity(10);

                break;
            case POINTS_NOT_UPDATED:
                buttonTryAgainUpdatePoint.setVisibility(View.VISIBLE);
                buttonRanking.setVisibility(View.GONE);
                progressBarLog.setVisibility(View.GONE);
                textViewInfoUpdatePoint.setVisibility(View.VISIBLE);
                textViewStatusPoints.setVisibility(View.VISIBLE);

                textViewStatusPoints.setText(getString(R.string.algo_deu_errado));
                textViewInfoUpdatePoint.setText(getString(R.string.falha_atualizar_pontos));
                break;
            default:
                break;

        }
    }

    /**
     * Linear search of the reply for a user's entry; returns null when there is no reply or no
     * matching entry.
     */
    private Point getPointUser(long userId) {
        if (tamoJuntoUpdated != null) {

            List<Point> listPointsUpdated = tamoJuntoUpdated.getListPoints();
            for (Point pointUser : listPointsUpdated) {
                if (pointUser.getUserId() == userId) {
                    return pointUser;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * On the group path, each member other than the logged user is added to the local friends if
     * unknown, and the loop then uses the stored instance so changes land on it. Only members
     * marked as seen by Bluetooth get real-friend and point updates. On the individual path, with
     * no list, the friend is updated without that check. Example: a friend not yet real with count
     * 3, logged user count 10, reply 20 points gives friend real, count 4 and +20 points, and
     * logged user count 11.
     */
    private void updateUsersPoints() {
        if (listFriendsProximity != null) {
            for (OlahUser userProximity : listFriendsProximity) {
                // The logged user is not her own friend, and her points are added in POINTS_UPDATED.
                if (userProximity.getUserId().longValue() == mySession.getUserId().longValue()) {
                    continue;
                }
                OlahUser userFriend = ControlPrincipal.newInstance().getUserWithMe(userProximity.getUserId());
                if (userFriend == null) {
                    ControlPrincipal.newInstance().addUser(userProximity);
                    userProximity = ControlPrincipal.newInstance().getUserWithMe(userProximity.getUserId());
                    Toast.makeText(ActivityUserClose.this, getString(R.string.addedFriend), Toast.LENGTH_SHORT).show();
                }

                if (userProximity.getBtChecked()) {
                    // The real-friend flag makes both counts rise only on the first meeting with
                    // this friend.
                    if (!userProximity.getRealFriend()) {
                        userProximity.setRealFriend(true);
                        userProximity.setRealFriendCount(userProximity.getRealFriendCount() + 1);
                        mySession.setRealFriendCount(mySession.getRealFriendCount() + 1);
                    }
                    Point pointUser = getPointUser(userProximity.getUserId());
                    if (pointUser != null) {
                        userProximity.setOlahPoints(userProximity.getOlahPoints() + pointUser.getPoints());
                    }
                }
            }
        } else if (userTamoJunto != null) {
            if (!userTamoJunto.getRealFriend()) {
                userTamoJunto.setRealFriend(true);
                userTamoJunto.setRealFriendCount(userTamoJunto.getRealFriendCount() + 1);
                mySession.setRealFriendCount(mySession.getRealFriendCount() + 1);
            }
            Point pointUser = getPointUser(userTamoJunto.getUserId());
            if (pointUser != null) {
                userTamoJunto.setOlahPoints(userTamoJunto.getOlahPoints() + pointUser.getPoints());
            }
        }
    }

    @Override
    public void onBackPressed() {
        closeActivity(0);
    }

    /**
     * Stops discovery and the receiver right away, then finishes after time seconds (10 gives
     * 10000 ms). RESULT_OK is set only if the group list is non-empty or the friend was seen by
     * Bluetooth; otherwise the caller gets the default result. Example: a Bluetooth search closed
     * before the friend appears has an empty list and an unseen friend, so no extras return.
     */
    private void closeActivity(int time) {
        unregisterListenerBluetooth();

        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.cancelDiscovery();
        }

        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                Intent mIntentUserClose = new Intent();

                if ((listFriendsProximity != null && !listFriendsProximity.isEmpty()) || (userTamoJunto != null && userTamoJunto.getBtChecked())) {
                    if (tamoJuntoUpdated != null) {
                        mIntentUserClose.putExtra("tagTamoJuntoDone", true);
                    }
                    if (userIsCloser) {
                        mIntentUserClose.putExtra("tagUnlockOlahs", true);
                    }
                    setResult(RESULT_OK, mIntentUserClose);
                }

                ActivityUserClose.this.finish();
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            }
        }, time * 1000);
    }

    /**
     * Keeps one screen-lock record: earlier timeScreenLock keys are cleared, then the local time
     * is stored under "timeScreenLock#" plus the meeting id. An alarm on elapsed time that wakes
     * the device then fires ToleranceScreenOnReceiver with that id. Example: a tolerance of 5
     * minutes would fire 300000 ms after this call.
     */
    private void storeTamoJunto(long idTamoJuntoSaved) {
        deleteAllTamoJunto();

        String strTime = Utils.getStringDateTimeLocal();
        Utils.addPreferences(ActivityUserClose.this, "timeScreenLock#" + idTamoJuntoSaved, strTime);

        Log.i(Utils.tag, "storeTamoJunto timeScreenLock#" + idTamoJuntoSaved + " " + strTime);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intentToleranceReceiver = new Intent(ActivityUserClose.this, ToleranceScreenOnReceiver.class);
        intentToleranceReceiver.putExtra("intentUserFriend", idTamoJuntoSaved);
        // The request code and intent target are the same on every call, so this alarm replaces
        // any earlier one set from here, and FLAG_UPDATE_CURRENT gives it this meeting's id.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(ActivityUserClose.this, 0, intentToleranceReceiver, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + (Utils.minutesToleranceBeforeScreenLock * 60 * 1000), alarmIntent);
    }

    private void deleteAllTamoJunto() {
        try {
            // This must be the same file that Utils.addPreferences writes, or stored timers are
            // never cleared.
            SharedPreferences settings = getSharedPreferences("preferencesOlah", MODE_PRIVATE);
            // Removes every key that contains timeScreenLock, including ones written for earlier
            // meetings; any error is only printed.
            Map<String, ?> allEntries = settings.getAll();
            Set<String> set = allEntries.keySet();
            for (String key : set) {
                if (key.contains("timeScreenLock")) {
                    Utils.removeKeyPreferences(ActivityUserClose.this, key);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void updateUI(Object retorno) {
        if (retorno != null && !(retorno instanceof GoogleJsonError)) {
            if (retorno instanceof TamoJunto) {
                stateAtual = EStateUi.POINTS_UPDATED;
                tamoJuntoUpdated = (TamoJunto) retorno;
                handler.post(updateStateAtual);
            }
        } else {
            stateAtual = EStateUi.POINTS_NOT_UPDATED;
            handler.post(updateStateAtual);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

}
