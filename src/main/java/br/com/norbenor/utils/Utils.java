package br.com.norbenor.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import br.com.norbenor.ActivityDialogTamoJunto;
import br.com.norbenor.ActivityMain;
import br.com.norbenor.R;
import br.com.norbenor.olahservices.model.OlahUser;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Settings, tunables and helpers shared by the whole app. The tunables start at these defaults and
 * are replaced by the server's ConfigApp once it is loaded.
 */
public class Utils {

    public static final String tag = "olah";

    /** Root of the Olah server; the system property olah.rootUrlApi points it elsewhere. */
    public static String rootUrlApi = System.getProperty("olah.rootUrlApi", "http://localhost:8080/_ah/api/");

    public static String registrationId;
    public static String deviceNameInvite = "Olah! Baixe o app";

    public static int minutesScreenLock = 30;
    public static int minutesToleranceBeforeScreenLock = 5;
    public static int pointsTamoJunto = 10;
    public static int pointsTamoJuntoScreenLock = 5;
    public static int hoursIntervalPointsSameType = 12;

    public static int countNotify = 100;
    public static final int notificationIdTamojunto = 1;
    public static final int notificationIdTamojuntoScreenLock = 2;

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("preferencesOlah", Context.MODE_PRIVATE);
    }

    public static void addPreferences(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).commit();
    }

    /** Null when the key is absent. */
    public static String getValuePreferences(Context context, String key) {
        return preferences(context).getString(key, null);
    }

    public static void removeKeyPreferences(Context context, String key) {
        preferences(context).edit().remove(key).commit();
    }

    public static boolean checkNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when the device takes its date and time from the network. */
    public static boolean isDatetimeSyncNetwork(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
        }
        return Settings.System.getInt(context.getContentResolver(), Settings.System.AUTO_TIME, 0) == 1;
    }

    /** Now, in the dd/MM/yyyy HH:mm:ss form that ManagerGamification parses back. */
    public static String getStringDateTimeLocal() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    public static int getPixelsFromDp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String deAccent(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    /**
     * Users that travelled inside an intent may come back as plain maps; each becomes an OlahUser
     * again. A null list stays null.
     */
    public static List<OlahUser> getListOlahUserFromMap(List<Map> listMap) {
        if (listMap == null) {
            return null;
        }
        ArrayList<OlahUser> listUsers = new ArrayList<>();
        for (Map map : listMap) {
            if (map instanceof OlahUser) {
                listUsers.add((OlahUser) map);
            } else {
                OlahUser user = new OlahUser();
                user.putAll(map);
                listUsers.add(user);
            }
        }
        return listUsers;
    }

    /**
     * Posts the notification under tag and id. A Tamo Junto request opens ActivityDialogTamoJunto
     * with the request's data; every other notification opens the app.
     */
    public static void sendNotification(Context context, String msg, String title, int id, String tagNotify, JSONObject jsonExtra) {
        Intent intent;
        if ("tagNotifyTamoJuntoRequest".equals(tagNotify) && jsonExtra != null) {
            intent = new Intent(context, ActivityDialogTamoJunto.class);
            intent.putExtra("idTamoJunto", jsonExtra.optLong("idTamoJunto", -1));
            intent.putExtra("uuidTamoJunto", jsonExtra.optString("uuid"));
            intent.putExtra("notificationId", id);
        } else {
            intent = new Intent(context, ActivityMain.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notify)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setContentText(msg)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(tagNotify, id, builder.build());
    }
}
