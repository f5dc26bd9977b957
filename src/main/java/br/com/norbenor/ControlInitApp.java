/*
 * Signs the user in to the Olah services with a Facebook session, then loads friends and app
 * configuration through one callback chain. authAndFriends posts authentication, and updateUI
 * picks the next request from the type of each server reply. A user leads to the friends request,
 * the friend collection leads to the config request, and the config ends the chain with a local
 * ACTION_LOAD_FRIENDS_FINISHED broadcast. A 403 error instead registers a new user built from the
 * Facebook profile. Session and email are kept in fields because updateUI still needs them after
 * authAndFriends returns.
 */
package br.com.norbenor;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import br.com.norbenor.comunication.ICallbackServer;
import br.com.norbenor.entidade.UserFacebook;
import br.com.norbenor.olahservices.model.ConfigApp;
import br.com.norbenor.olahservices.model.OlahUser;
import br.com.norbenor.olahservices.model.OlahUserCollection;
import br.com.norbenor.utils.Utils;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.google.api.client.googleapis.json.GoogleJsonError;

import java.util.List;
import java.util.UUID;

public class ControlInitApp implements ICallbackServer
{
    private Context context;

    private String facebookSession;
    private String email;

    /**
     * Set only by getInstance; the public constructor builds separate instances that are not
     * stored here.
     */
    private static ControlInitApp controlInitApp;

    public ControlInitApp(Context context)
    {
        this.context = context;
        FacebookSdk.sdkInitialize(context);

        // Restores the configuration that the ConfigApp branch of updateUI cached. All five parses
        // share one try, so a value that fails to parse leaves itself and every later value at its
        // previous setting.
        try
        {
            Utils.minutesScreenLock                 = Integer.parseInt(Utils.getValuePreferences(context, "tagConfigMinutesScreenLock"));
            Utils.minutesToleranceBeforeScreenLock  = Integer.parseInt(Utils.getValuePreferences(context, "tagConfigToleranceBeforeScreenLock"));
            Utils.pointsTamoJunto                   = Integer.parseInt(Utils.getValuePreferences(context, "tagConfigPointsTamoJunto"));
            Utils.pointsTamoJuntoScreenLock         = Integer.parseInt(Utils.getValuePreferences(context, "tagConfigPointsTamoJuntoScreenLock"));
            Utils.hoursIntervalPointsSameType       = Integer.parseInt(Utils.getValuePreferences(context, "tagConfigHoursIntervalPointsSameType"));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Keeps the first context passed for the life of the instance; contexts given on later calls
     * are ignored.
     */
    public static ControlInitApp getInstance(Context context)
    {
        if (controlInitApp == null)
        {
            controlInitApp = new ControlInitApp(context);
        }
        return controlInitApp;
    }

    public void authAndFriends(String session, String email)
    {
        this.facebookSession = session;
        this.email           = email;
        if (this.facebookSession != null)
        {
            // Name-based UUID from the email bytes in the platform charset, so the same email
            // always gives the same identifier; the 403 branch derives the new user's uuid the
            // same way. With a null session nothing is posted.
            String uuid = UUID.nameUUIDFromBytes(email.getBytes()).toString();
            ControlPrincipal.newInstance().postAuthentication(facebookSession, email, uuid, Utils.registrationId, this);
        }
    }


    @Override
    public void updateUI(Object retorno)
    {
        if (retorno != null && retorno instanceof OlahUser)
        {
            OlahUser userLogged = (OlahUser) retorno;
            ControlPrincipal.newInstance().setStateAuthentication(EStateAuthentication.LOGGED_IN, context);
            ControlPrincipal.newInstance().setUserLogged(userLogged);
            ControlPrincipal.newInstance().setAccessToken(AccessToken.getCurrentAccessToken());

            // Session and login are saved only after the server returns the user.
            Utils.addPreferences(context, "sessionFacebook", facebookSession);
            Utils.addPreferences(context, "tagEmailSessionFacebook", userLogged.getLogin() );


            // Passing this makes updateUI the receiver of the friends reply, which continues the
            // chain.
            ControlPrincipal.newInstance().postRequestFriends(ETypeUserFriend.ALL_FRIENDS, this);
        }
        else if (retorno != null && retorno instanceof OlahUserCollection)
        {
            OlahUserCollection userCollection = (OlahUserCollection) retorno;
            List<OlahUser> list = userCollection.getItems();
            ControlPrincipal.newInstance().setFriends(list);
            ControlPrincipal.newInstance().postRequestConfigApp(this);
        }
        else if (retorno != null && retorno instanceof ConfigApp)
        {
            try
            {
                ConfigApp configApp = (ConfigApp) retorno;

                Utils.minutesScreenLock                 = configApp.getMinutesScreenLock();
                Utils.minutesToleranceBeforeScreenLock  = configApp.getMinutesToleranceBeforeScreenLock();
                Utils.pointsTamoJunto                   = configApp.getPointsTamoJunto();
                Utils.pointsTamoJuntoScreenLock         = configApp.getPointsTamoJuntoScreenLock();
                Utils.hoursIntervalPointsSameType       = configApp.getHoursIntervalPointsSameType();
                // deviceNameInvite is taken from the config but, unlike the other five values, not
                // persisted, so the constructor cannot restore it.
                Utils.deviceNameInvite                  = configApp.getDeviceNameInvite();

                ControlPrincipal.newInstance().setConfigApp(configApp);
                ControlGamification.newInstance().setListPopularity(configApp.getListPopularity());

                Utils.addPreferences(context, "tagConfigMinutesScreenLock", "" + Utils.minutesScreenLock);
                Utils.addPreferences(context, "tagConfigToleranceBeforeScreenLock", "" + Utils.minutesToleranceBeforeScreenLock);
                Utils.addPreferences(context, "tagConfigPointsTamoJunto", "" + Utils.pointsTamoJunto);
                Utils.addPreferences(context, "tagConfigPointsTamoJuntoScreenLock", "" + Utils.pointsTamoJuntoScreenLock);
                Utils.addPreferences(context, "tagConfigHoursIntervalPointsSameType", "" + Utils.hoursIntervalPointsSameType);

                // Signals, within this app only, that login, friends and configuration are all
                // loaded.
                Intent localIntent = new Intent("ACTION_LOAD_FRIENDS_FINISHED");
                LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        else if (retorno != null && retorno instanceof GoogleJsonError)
        {
            GoogleJsonError error = (GoogleJsonError) retorno;
            if (error.getCode() == 403)
            {
                UserFacebook userFacebook = ControlPrincipal.newInstance().getFacebookUser();
                if (userFacebook != null)
                {
                    OlahUser newUser = new OlahUser();
                    newUser.setEmail(email);
                    newUser.setFacebookId(userFacebook.getId());
                    // Any gender other than the exact string male is sent as 2.
                    newUser.setGender((userFacebook.getGender().equals("male")) ? 1 : 2  );
                    newUser.setLastname(userFacebook.getLastname());
                    newUser.setName(userFacebook.getName());
                    newUser.setLogin(email);
                    newUser.setUuid(UUID.nameUUIDFromBytes(email.getBytes()).toString());
                    // The password is random on each registration attempt.
                    newUser.setPassword(UUID.randomUUID().toString());
                    newUser.setRegistrationPush(Utils.registrationId);

                    // The reply to the registration comes back to updateUI through this callback.
                    ControlPrincipal.newInstance().postNewUser(newUser, this);
                }
                else
                {
                    // Without a Facebook profile no user can be built, so the stored session is
                    // dropped and an error message is shown.
                    Utils.removeKeyPreferences(context,"sessionFacebook");
                    Toast.makeText(context, context.getString(R.string.algo_deu_errado), Toast.LENGTH_LONG).show();
                }
            }
        }

    }
}
