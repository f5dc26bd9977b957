/*
 * Keeps one shared session for the app: the logged-in user, the Facebook access token, the app
 * config and the user lists. It also sends the app's requests to the backend. A backend call
 * builds its request from the Olahservices client, puts a token in an access_token header, and
 * passes the request with the caller's ICallbackServer to a new HttpPostExecuter, so results come
 * back only through that callback. Lists from the server go through setFriends, which splits them
 * into friends, contacts and the user whose id is 1. Lookups and the ranking position then read
 * those lists. Setting LOGGED_OUT empties this state in place.
 */
package br.com.norbenor;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import br.com.norbenor.comunication.HttpPostExecuter;
import br.com.norbenor.comunication.ICallbackServer;
import br.com.norbenor.entidade.UserFacebook;
import br.com.norbenor.olahservices.Olahservices;
import br.com.norbenor.olahservices.OlahservicesRequest;
import br.com.norbenor.olahservices.model.ConfigApp;
import br.com.norbenor.olahservices.model.OlahUser;
import br.com.norbenor.olahservices.model.TamoJunto;
import br.com.norbenor.utils.Utils;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.json.gson.GsonFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;

public class ControlPrincipal {

    /**
     * The single shared instance, created by the first newInstance call; the request methods also
     * read the token through it.
     */
    private static ControlPrincipal controlPrincipal;

    /**
     * Built once in the constructor; each backend request object below is created from it.
     */
    private Olahservices olahServices;
    private OlahUser userLogged;
    /**
     * The user with id 1 found by setFriends; setFriends keeps it out of listAllUser,
     * listAllUserWithMe, listFriends and listContacts.
     */
    private OlahUser userAdmin;

    private AccessToken accessToken;
    private ConfigApp configApp;

    /**
     * listAllUser is the list object passed to setFriends itself, not a copy, minus the admin.
     * listAllUserWithMe is a separate copy that also holds userLogged. Both stay null until
     * addUser or setFriends runs.
     */
    private List<OlahUser> listAllUser;
    private List<OlahUser> listAllUserWithMe;
    /**
     * Created in the constructor and afterwards only cleared and refilled, so lists returned by
     * getFriends and getContacts stay the same objects and see later updates.
     */
    private List<OlahUser> listFriends;
    private List<OlahUser> listContacts;

    private UserFacebook profileFacebook;

    /**
     * Starts as LOGGED_IN; only a change to LOGGED_OUT in setStateAuthentication has side effects.
     */
    private EStateAuthentication stateAuthentication = EStateAuthentication.LOGGED_IN;

    private ControlPrincipal()
    {
        listFriends = new ArrayList<>();
        listContacts = new ArrayList<>();
        Olahservices.Builder builder = new Olahservices.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), null);
        builder.setApplicationName("Olah");
        builder.setRootUrl(Utils.rootUrlApi);
        olahServices = builder.build();
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards, so every
     * caller shares one session.
     */
    public static ControlPrincipal newInstance()
    {
        if(controlPrincipal == null)
        {
            controlPrincipal = new ControlPrincipal();
        }
        return controlPrincipal;
    }

    /**
     * True only when a user is logged in and its id is 1, the same id setFriends treats as the
     * admin. Any exception while reading the id gives false.
     */
    public boolean isAdmin() {

        try
        {
            if(userLogged != null && userLogged.getUserId() == 1)
            {
                return true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public OlahUser getUserLogged() {
        return userLogged;
    }

    public void setUserLogged(OlahUser userLogged) {
        this.userLogged = userLogged;
    }

    /**
     * Creates both all-user lists on first use, appends the user, then reruns setFriends on the
     * whole list so the split into admin, friends and contacts includes the new user.
     */
    public void addUser(OlahUser user)
    {
        if(listAllUser == null)
        {
            listAllUser = new ArrayList<>();
            listAllUserWithMe = new ArrayList<>();
        }
        listAllUser.add(user);
        setFriends(listAllUser);
    }

    /**
     * Reruns the split on the list already held, so changes to those users show up in the friend
     * and contact lists; does nothing before a list has been set.
     */
    public void refreshFriends()
    {
        if(listAllUser != null)
            setFriends(listAllUser);
    }

    public void setFriends(List<OlahUser> listUser)
    {
        // A null list is ignored and the previous state is kept.
        if(listUser != null)
        {
            // Because this keeps the caller's list object, the admin removal at the end also
            // changes that list.
            listAllUser = listUser;

            if(listAllUserWithMe == null)
            {
                listAllUserWithMe = new ArrayList<>();
            }

            // Rebuilt on each call, with the logged-in user appended so that getUserWithMe can
            // also find it.
            listAllUserWithMe.clear();
            listAllUserWithMe.addAll(listAllUser);
            listAllUserWithMe.add(userLogged);


            // Each user in the incoming list lands in exactly one place. For example, ids 1, 5
            // (real friend) and 7 give admin = user 1, friends = [5] and contacts = [7].
            listFriends.clear();
            listContacts.clear();
            for (OlahUser u : listUser)
            {
                if(u.getUserId() == 1)
                {
                    userAdmin = u;
                }
                else if(u.getRealFriend())
                {
                    listFriends.add(u);
                }
                else
                {
                    listContacts.add(u);
                }
            }

            // remove matches by equals and runs after the loop, so both all-user lists end without
            // the admin.
            if(userAdmin != null)
            {
                listAllUserWithMe.remove(userAdmin);
                listAllUser.remove(userAdmin);
            }
        }
    }

    public OlahUser getUserAdmin() {
        return userAdmin;
    }

    public List<OlahUser> getAllUserWithMe()
    {
        return listAllUserWithMe;
    }

    /**
     * Compares against the user's uuid or, when that is null, a name-based UUID built from the
     * email bytes, so a user without a stored uuid matches the same derived value. Expects
     * listAllUser to have been set.
     */
    public OlahUser getUser(String uuid)
    {
        for ( OlahUser u : listAllUser)
        {
            String uuidCurrent = u.getUuid() != null ? u.getUuid() : UUID.nameUUIDFromBytes(u.getEmail().getBytes()).toString();
            if(uuidCurrent.equals(uuid))
            {
                return u;
            }
        }

        return null;
    }

    /**
     * Searches listAllUserWithMe, so unlike getUser it can return the logged-in user; expects that
     * list to have been set.
     */
    public OlahUser getUserWithMe(long userId)
    {
        for ( OlahUser u : listAllUserWithMe)
        {
            if(u.getUserId() == userId )
            {
                return u;
            }
        }

        return null;
    }

    public List<OlahUser> getAllUser()
    {
        return listAllUser;
    }

    /**
     * Returns null both when no list has been set yet and when no held user has the id.
     */
    public OlahUser getUser(long id)
    {
        if(listAllUser != null)
        {
            for (OlahUser u : listAllUser)
            {
                if (u.getUserId() == id)
                {
                    return u;
                }
            }
        }
        return null;
    }

    public List<OlahUser> getFriends() {
        return listFriends;
    }

    public List<OlahUser> getContacts() {
        return listContacts;
    }

    public EStateAuthentication getStateAuthentication() {
        return stateAuthentication;
    }

    /**
     * Only LOGGED_OUT does more than store the state. The access token, config and Facebook
     * profile are left unchanged.
     */
    public void setStateAuthentication(EStateAuthentication stateAuthentication, Context context) {
        this.stateAuthentication = stateAuthentication;
        if(this.stateAuthentication == EStateAuthentication.LOGGED_OUT)
        {
            LoginManager.getInstance().logOut();
            userLogged = null;

            if(context != null)
            {
                Utils.removeKeyPreferences(context, "sessionFacebook");
                Utils.removeKeyPreferences(context, "tagEmailSessionFacebook");
            }

            userAdmin = null;

            // The lists are cleared in place, so lists handed out earlier by the getters, and the
            // caller's list adopted by setFriends, become empty as well.
            if(listAllUser != null)
            {
                listAllUser.clear();
            }

            if(listAllUserWithMe != null)
            {
                listAllUserWithMe.clear();
            }

            if(listContacts != null)
            {
                listContacts.clear();
            }

            if(listFriends != null)
            {
                listFriends.clear();
            }
        }
    }

    private void initHttpHeaders(HttpHeaders headers)
    {
        // newInstance() is this same object, so this reads the token stored by setAccessToken,
        // which must have been set.
        headers.set("access_token", newInstance().getAccessToken().getToken());
    }

    public void postGetFriendsFacebook(final ICallbackServer callback)
    {
        try
        {
            Log.i(Utils.tag, "postGetFriendsFacebook");

            // Without a stored token nothing is sent and the callback is never called.
            if(accessToken != null) {

                GraphRequest request = GraphRequest.newMyFriendsRequest(
                        accessToken,
                        new GraphRequest.GraphJSONArrayCallback() {
                            @Override
                            public void onCompleted(
                                    JSONArray array,
                                    GraphResponse response) {
                                // The callback gets the whole GraphResponse; the parsed array is
                                // only logged.
                                callback.updateUI(response);
                                Log.i(Utils.tag, String.valueOf(array));
                            }
                        });

                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,first_name,last_name,email,gender");
                // Only one page is requested: at most 100 friends, starting at offset 0.
                parameters.putInt("limit", 100);
                parameters.putInt("offset", 0);
                request.setParameters(parameters);
                // Runs in the background; this method returns before the response arrives.
                request.executeAsync();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Uses the Facebook token passed in rather than the stored one, so this call does not depend
     * on setAccessToken.
     */
    public void postAuthentication(final String access_token_facebook
            , String email, String uuidDevice, String registrationId, final ICallbackServer callback)
    {
        // Exceptions while building or starting the request are printed and swallowed, so the
        // callback gets nothing in that case.
        try
        {
            Log.i(Utils.tag, "postAuthentication ");
            // A null or empty registration id is sent as the string "empty", so the server always
            // receives a non-empty value.
            if(registrationId == null)
            {
                registrationId = "empty";
            }
            else if (registrationId.isEmpty())
            {
                registrationId = "empty";
            }
            OlahservicesRequest<?> authenticationRequest = olahServices.authenticationApiV2().authenticate(email
                    , uuidDevice, registrationId);

            HttpHeaders httpHeaders = authenticationRequest.getRequestHeaders();
            httpHeaders.set("access_token", access_token_facebook);
            authenticationRequest.setRequestHeaders(httpHeaders);

            HttpPostExecuter httpPostExecuter = new HttpPostExecuter(authenticationRequest, callback);
            httpPostExecuter.execute("");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void postNewUser(OlahUser newUser, ICallbackServer callback)
    {
        try
        {
            Log.i(Utils.tag, "postNewUser");

            OlahservicesRequest<?> request = olahServices.userApi().addNewUser(newUser);

            HttpHeaders httpHeaders = request.getRequestHeaders();
            // Needs a stored access token, like every backend call in this class except
            // postAuthentication.
            httpHeaders.set("access_token", newInstance().getAccessToken().getToken());
            request.setRequestHeaders(httpHeaders);

            HttpPostExecuter httpPostExecuter = new HttpPostExecuter(request, callback);
            httpPostExecuter.execute("");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void postRequestUpdateRegisterPush(String registerId, ICallbackServer callback)
    {
        try
        {
            Log.i(Utils.tag, "postRequestUpdateRegisterPush");

            // Sends the new push registration id for the logged-in user.
            OlahservicesRequest<?> request = olahServices.userApi().updateUserPushId(registerId);

            HttpHeaders httpHeaders = request.getRequestHeaders();
            httpHeaders.set("access_token", newInstance().getAccessToken().getToken());
            request.setRequestHeaders(httpHeaders);

            HttpPostExecuter httpPostExecuter = new HttpPostExecuter(request, callback);
            httpPostExecuter.execute("");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void postRequestAddFriend(OlahUser userFriend, ICallbackServer callback)
    {
        try
        {
            // The friendship type is always sent as the string "VIRTUAL_FRIEND", the enum name,
            // not its numeric id.
            OlahservicesRequest<?> request = olahServices.userApi().addNewFriend(ETypeUserFriend.VIRTUAL_FRIEND.name(), userFriend);

            HttpHeaders httpHeaders = request.getRequestHeaders();

            httpHeaders.set("access_token", newInstance().getAccessToken().getToken());
            request.setRequestHeaders(httpHeaders);

            HttpPostExecuter httpPostExecuter = new HttpPostExecuter(request, callback);
            httpPostExecuter.execute("");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    public void postRequestFriends(ETypeUserFriend type, ICallbackServer callback)
    {
        // Only IOException is caught here and in the later request methods; runtime exceptions
        // thrown while building the request reach the caller.
        try
        {
            Log.i(Utils.tag, "postRequestFriends");
            OlahservicesRequest<?> friendsRequest = null;

            // the admin gets every user, everyone else only their friends
            if(isAdmin())
            {
                friendsRequest = olahServices.userApi().listAllUsers();
            }
            else
            {
                // Sends the enum name, e.g. "REAL_FRIEND", not getIdType; for the admin the type
                // is not used.
                friendsRequest = olahServices.userApi().getFriends(type.name());
            }
            HttpHeaders httpHeaders = friendsRequest.getRequestHeaders();
            httpHeaders.set("access_token", newInstance().getAccessToken().getToken());
            friendsRequest.setRequestHeaders(httpHeaders);

            HttpPostExecuter httpPostExecuter = new HttpPostExecuter(friendsRequest, callback);
            httpPostExecuter.execute("");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends the list of uuids to the proximity search; the result arrives only through the
     * callback.
     */
    public void postRequestFindUsers(List<String> listUuids, ICallbackServer callback)
    {
        try
        {
            Log.i(Utils.tag, "postRequestFindUsers");
            OlahservicesRequest<?> friendsRequest = olahServices.userApi().findUsersProximity(listUuids);

            HttpHeaders httpHeaders = friendsRequest.getRequestHeaders();
            httpHeaders.set("access_token", newInstance().getAccessToken().getToken());

            friendsRequest.setRequestHeaders(httpHeaders);

            HttpPostExecuter httpPostExecuter = new HttpPostExecuter(friendsRequest, callback);
            httpPostExecuter.execute("");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the uuid search, but with the given Facebook list; it logs the same tag text as
     * the uuid search.
     */
    public void postRequestFindUsersFacebook(List<String> listFacebook, ICallbackServer callback)
    {
        try
        {
            Log.i(Utils.tag, "postRequestFindUsers");
            OlahservicesRequest<?> friendsRequest = olahServices.userApi().findUsersFacebook(listFacebook);

            HttpHeaders httpHeaders = friendsRequest.getRequestHeaders();
            httpHeaders.set("access_token", newInstance().getAccessToken().getToken());

            friendsRequest.setRequestHeaders(httpHeaders);

            HttpPostExecuter httpPostExecuter = new HttpPostExecuter(friendsRequest, callback);
            httpPostExecuter.execute("");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Free-text search that sends the term as given.
     */
    public void postRequestFindUsers(String term, ICallbackServer callback)
    {
        try
        {
            Log.i(Utils.tag, "postRequestFindUsers");
            OlahservicesRequest<?> friendsRequest = olahServices.userApi().findUsers(term);
            HttpHeaders httpHeaders = friendsRequest.getRequestHeaders();
            httpHeaders.set("access_token", newInstance().getAccessToken().getToken());

            friendsRequest.setRequestHeaders(httpHeaders);

            HttpPostExecuter httpPostExecuter = new HttpPostExecuter(friendsRequest, callback);
            httpPostExecuter.execute("");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void postRequestTamoJuntoScreenLock(Long tamoJuntoId, ICallbackServer callback)
    {
        try
        {
            Log.i(Utils.tag, "postRequestTamoJuntoScreenLock ControlPrincipal");
            TamoJunto tamoJunto = new TamoJunto();
            // Only the id is filled in on a fresh TamoJunto before it goes to the screen-lock
            // endpoint.
            tamoJunto.setIdTamoJunto(tamoJuntoId);
            OlahservicesRequest<?> tamoJuntoRequest = olahServices.userApi().tamoJuntoScreenLock(tamoJunto);
            HttpHeaders httpHeaders = tamoJuntoRequest.getRequestHeaders();
            httpHeaders.set("access_token", newInstance().getAccessToken().getToken());
            tamoJuntoRequest.setRequestHeaders(httpHeaders);

            HttpPostExecuter httpPostExecuter = new HttpPostExecuter(tamoJuntoRequest, callback);
            httpPostExecuter.execute("");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void postRequestTamoJunto(OlahUser user, ICallbackServer callback)
    {
        try
        {
            Log.i(Utils.tag, "postRequestTamoJunto");
            // Sends a single user; the overload below sends a whole TamoJunto to the group
            // endpoint instead.
            OlahservicesRequest<?> tamoJuntoRequest = olahServices.userApi().tamoJunto(user);
            HttpHeaders httpHeaders = tamoJuntoRequest.getRequestHeaders();
            httpHeaders.set("access_token", newInstance().getAccessToken().getToken());

            tamoJuntoRequest.setRequestHeaders(httpHeaders);

            HttpPostExecuter httpPostExecuter = new HttpPostExecuter(tamoJuntoRequest, callback);
            httpPostExecuter.execute("");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void postRequestTamoJunto(TamoJunto tamoJunto, ICallbackServer callback)
    {
        try
        {
            Log.i(Utils.tag, "postRequestTamoJunto list");
            OlahservicesRequest<?> tamoJuntoRequest = olahServices.userApi().tamoJuntoGroup(tamoJunto);
            HttpHeaders httpHeaders = tamoJuntoRequest.getRequestHeaders();
            httpHeaders.set("access_token", newInstance().getAccessToken().getToken());

            tamoJuntoRequest.setRequestHeaders(httpHeaders);

            HttpPostExecuter httpPostExecuter = new HttpPostExecuter(tamoJuntoRequest, callback);
            httpPostExecuter.execute("");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void postRequestUpdatePoints(ICallbackServer callback)
    {
    }

    public void postRequestConfigApp(ICallbackServer callback)
    {
        try
        {
            Log.i(Utils.tag, "postRequestConfigApp");
            // The result is not stored here; setConfigApp keeps it once the caller has it.
            OlahservicesRequest<?> requestConfigApp = olahServices.userApi().getConfigApp();
            HttpHeaders httpHeaders = requestConfigApp.getRequestHeaders();
            httpHeaders.set("access_token", newInstance().getAccessToken().getToken());
            requestConfigApp.setRequestHeaders(httpHeaders);

            HttpPostExecuter httpPostExecuter = new HttpPostExecuter(requestConfigApp, callback);
            httpPostExecuter.execute("");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Rank is 1, plus each user with more points, plus each user with equal points whose name
     * sorts after userAtual's name, ignoring case. Example: userAtual is Bia with 10 points, and
     * the list holds Ana 12, Caio 10 and Bia 10. Ana adds 1 and Caio adds 1; Bia compares equal
     * and adds 0, giving 3. The admin never counts, because setFriends removed it. Expects
     * listAllUser to be set and userAtual to have points.
     */
    public int getAtualPositionUser(OlahUser userAtual) {

        int position = 1;
        for ( OlahUser u : listAllUser)
        {
            // A user without points counts as 0 and one without a name as an empty one, as in
            // the ranking list.
            int points = u.getOlahPoints() != null ? u.getOlahPoints().intValue() : 0;
            if(points > userAtual.getOlahPoints().intValue())
                position++;

            if(points == userAtual.getOlahPoints().intValue() && u.getName() != null && u.getName().compareToIgnoreCase(userAtual.getName()) > 0)
                position++;
        }

        return position;
    }

    public ConfigApp getConfigApp() {
        return configApp;
    }

    public void setConfigApp(ConfigApp configApp) {
        this.configApp = configApp;
    }

    public UserFacebook getFacebookUser() {
        return profileFacebook;
    }

    public void setFacebookUser(UserFacebook profile) {
        this.profileFacebook = profile;
    }


}
