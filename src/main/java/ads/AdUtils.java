/*
 * Helpers for house ads and store links. Notifications and full-screen dialogs both open
 * MyActivity with a "type" extra ("1" for a notification, "2" for a dialog) plus pn, pn_ and
 * pn_check. The dialog path also passes the button labels, title, content and image URL.
 * showNextInterstitial picks a row from the myInterstitial table of MyApplication.database, skips
 * apps already installed and launches the dialog. openStore opens a link in a chosen store, and
 * the other methods check packages, classes and an active VPN.
 */
package ads;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Base64;

import androidx.core.app.NotificationCompat;

import com.utils.MyActivity;
import com.utils.MyApplication;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Random;

import org.json.JSONObject;

public final class AdUtils {

    /**
     * Posts one notification built from the JSON payload str. Parsing stops at the first missing
     * key, so keys read before it keep their values and the rest stay "".
     */
    public static void showNotification(Context context, String str, String pn, String pn_, String pn_check) {
        String ticker = "";
        String title = "";
        String content = "";
        String imgUrl = "";
        try {
            JSONObject jSON = new JSONObject(str);
            ticker = jSON.getString("ticker");
            title = jSON.getString("title");
            content = jSON.getString("content");
            imgUrl = jSON.getString("imgUrl");
        } catch (Exception ignored) {
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Starts at 1000 and is incremented before use, so the first notification gets 1001. The
        // value is both the notification id and the request code, so successive notifications
        // stack instead of replacing each other.
        int notifId = preferences.getInt("notif_id", 1000);
        preferences.edit().putInt("notif_id", ++notifId).commit();
        Bitmap bitmap = null;
        try {
            // The image is fetched synchronously on the calling thread. Any failure, including an
            // empty imgUrl, leaves bitmap null, and the notification is posted without a large
            // icon.
            InputStream in_s = new URL(imgUrl).openStream();
            BufferedInputStream in = new BufferedInputStream(in_s);
            bitmap = BitmapFactory.decodeStream(in);
            if (in_s != null) {
                in_s.close();
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent resultIntent = new Intent(context, MyActivity.class);
        resultIntent.putExtra("type", "1");
        resultIntent.putExtra("pn", pn);
        resultIntent.putExtra("pn_", pn_);
        resultIntent.putExtra("pn_check", pn_check);
        int flag;
        // From Android 12 a PendingIntent must declare mutability, so FLAG_MUTABLE is used there.
        // Older versions get FLAG_ONE_SHOT, which lets the intent fire only once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            flag = PendingIntent.FLAG_MUTABLE;
        else
            flag = PendingIntent.FLAG_ONE_SHOT;
        // The notification id is the request code, so each notification keeps its own extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notifId, resultIntent, flag);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created only on first use, so a later change to its name or
            // importance here does not affect devices where it already exists.
            if (nm.getNotificationChannel("my_package_channel_1") == null) {
                NotificationChannel notificationChannel = new NotificationChannel("my_package_channel_1", "my_package_channel", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableVibration(false);
                nm.createNotificationChannel(notificationChannel);
            }
            builder = new NotificationCompat.Builder(context, "my_package_channel_1");
            builder.setAutoCancel(true).setDefaults(Notification.DEFAULT_LIGHTS).setWhen(System.currentTimeMillis()).setSmallIcon(android.R.drawable.ic_dialog_info).setTicker(ticker).setContentTitle(title).setContentText(content).setOngoing(false).setContentIntent(contentIntent);
            if (bitmap != null) {
                builder.setLargeIcon(bitmap);
            }
        } else {
            // Below Android 8 there are no channels, so importance comes from setPriority instead.
            builder = new NotificationCompat.Builder(context, "my_package_channel_1");
            builder.setAutoCancel(true).setDefaults(Notification.DEFAULT_LIGHTS).setWhen(System.currentTimeMillis()).setSmallIcon(android.R.drawable.ic_dialog_info).setTicker(ticker).setContentTitle(title).setContentText(content).setOngoing(false).setContentIntent(contentIntent).setPriority(Notification.PRIORITY_HIGH);
            if (bitmap != null) {
                builder.setLargeIcon(bitmap);
            }
        }
        nm.notify(notifId, builder.build());

    }

    /**
     * Returns false only when pn contains "details?id=" followed by a package that
     * isPackageInstalled reports as present. Every other case, including a null pn or a missing
     * marker, returns true.
     */
    public static boolean isAppNotInstalled(Context context, String pn) {
        try {
            String packageName = "";
            if (pn.contains("details?id=")) {
                int index = pn.lastIndexOf("details?id=") + 11;
                packageName = pn.substring(index);
            }
            if (!packageName.equals("")) {
                if (isPackageInstalled(context, packageName)) {
                    return false;
                }
            }
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Each field defaults to its own key name. If parsing stops at "title", then title stays
     * "title" and content stays "content".
     */
    public static void showDialogActivity(Context context, String str, String pn, String pn_, String pn_check) {
        String btnOK = "btnOK";
        String btnCancel = "btnCancel";
        String title = "title";
        String content = "content";
        String imgUrl = "imgUrl";
        try {
            JSONObject jSON = new JSONObject(str);
            btnOK = jSON.getString(btnOK);
            btnCancel = jSON.getString(btnCancel);
            title = jSON.getString(title);
            content = jSON.getString(content);
            imgUrl = jSON.getString(imgUrl);
        } catch (Exception e) {
        }
        Intent intent = new Intent(context, MyActivity.class);
        intent.putExtra("type", "2");
        intent.putExtra("pn", pn);
        intent.putExtra("pn_", pn_);
        intent.putExtra("pn_check", pn_check);
        intent.putExtra("btnOK", btnOK);
        intent.putExtra("btnCancel", btnCancel);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("imgUrl", imgUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * packageName may be "g", "c" or "m", which map to store packages, or a full package name. An
     * empty value lets any handler open the link whatever the flag.
     */
    public static void openStore(Context context, String link, String packageName, String flag) {
        String store = packageName;
        try {
            if (store.trim().equals("g"))
                store = "com.android.vending";
            if (store.trim().equals("c"))
                store = "com.farsitel.bazaar";
            if (store.trim().equals("m"))
                store = "ir.mservices.market";
            // For flag "1", the link opens only if the store is installed. For "0" (also used for
            // a blank flag), the store is pinned when installed and otherwise any handler opens
            // the link. "2" never pins the store, and any other value aborts.
            if (flag.trim().equals(""))
                flag = "0";
            Uri uri = Uri.parse(link);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!store.equals("")) {
                if (flag.equals("1")) {
                    if (isPackageInstalled(context, store)) {
                        intent.setPackage(store);
                    } else {
                        return;
                    }
                } else if (flag.equals("0")) {
                    if (isPackageInstalled(context, store)) {
                        intent.setPackage(store);
                    }
                } else if (!flag.equals("2")) {
                    return;
                }
            }
            startActivityNewTask(context, intent);
        } catch (Exception e) {
            // Reached when parsing or starting the activity throws, for example when nothing
            // handles market links. Only for the Play Store package is the link rewritten to its
            // https details page and opened; for other stores the failure is dropped.
            if (store.equals("com.android.vending")) {
                String link2 = "https://play.google.com/store/apps/details?id=";
                String link3 = link.replace("market://details?id=", link2);
                Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(link3));
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent2);
            }
        }
    }

    /**
     * str is a Base64-encoded class name. Only ClassNotFoundException gives false; other errors,
     * such as malformed Base64, propagate to the caller.
     */
    public static boolean isClassAvailable(String str) {
        boolean isFound = true;
        try {
            String className = new String(Base64.decode(str, Base64.DEFAULT));
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            isFound = false;
        }
        return isFound;
    }


    /**
     * True when any network uses VPN transport and lacks NOT_VPN. The result is false when there
     * are no networks or when anything throws.
     */
    public static boolean isVpnActive(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network[] networks = connectivityManager.getAllNetworks();
            if (networks == null) {
                return false;
            }
            for (Network network : networks) {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) && !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * A package counts as installed only if its versionCode is non-zero. A failed lookup and a
     * package reporting 0 both give false.
     */
    public static boolean isPackageInstalled(Context context, String pn) {
        boolean isInstalled = false;
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(pn, 0).versionCode;
        } catch (Exception e) {
        }
        if (versionCode != 0) {
            isInstalled = true;
        }
        return isInstalled;
    }

    /**
     * Round-robin over the rows ordered by id. With a stored InterstitialId of 5 and 3 rows, the
     * position is 2 and 3 is stored, so the next call gives 0. An empty table does nothing and
     * leaves the counter alone.
     */
    public static void showNextInterstitial(Context context) {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            int interstitialPosition = preferences.getInt("InterstitialId", 0);
            boolean randomFlag = preferences.getInt("RandomInterstitial", 0) == 1;
            Cursor cursor = MyApplication.database.rawQuery("select * from myInterstitial ORDER BY id", null);
            if (cursor.moveToFirst()) {
                interstitialPosition = interstitialPosition % cursor.getCount();
                // The counter advances even in random mode and even when the chosen app is
                // installed, in which case that turn shows nothing.
                preferences.edit().putInt("InterstitialId", interstitialPosition + 1).commit();
                if (randomFlag) {
                    interstitialPosition = new Random().nextInt(cursor.getCount());
                }
                cursor.moveToPosition(interstitialPosition);
                String pn = cursor.getString(cursor.getColumnIndex("pn"));
                String imgUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
                String pn_ = cursor.getString(cursor.getColumnIndex("pn_"));
                String pn_check = cursor.getString(cursor.getColumnIndex("pn_check"));
                String btnOK = cursor.getString(cursor.getColumnIndex("btnOK"));
                String btnCancel = cursor.getString(cursor.getColumnIndex("btnCancel"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                if (isAppNotInstalled(context, pn)) {
                    Intent intent = new Intent(context, MyActivity.class);
                    intent.putExtra("type", "2");
                    intent.putExtra("pn", pn);
                    intent.putExtra("pn_", pn_);
                    intent.putExtra("pn_check", pn_check);
                    intent.putExtra("btnOK", btnOK);
                    intent.putExtra("btnCancel", btnCancel);
                    intent.putExtra("title", title);
                    intent.putExtra("content", content);
                    intent.putExtra("imgUrl", imgUrl);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
            cursor.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * NEW_TASK allows starting from a non-Activity context. CLEAR_TOP closes any activities above
     * an existing instance of the target in its task.
     */
    public static void startActivityNewTask(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
