/*
 * Holds app-wide static state for a photo-frame app: the application context, the activity in
 * front, interstitial ad timing, the content URIs shared by sibling apps, and runtime permission
 * handling. onCreate must run first: it stores the singleton and context, allows ads when the
 * consent check is off, scans other installed apps' providers, registers itself for activity
 * lifecycle callbacks and creates the first interstitial. The lifecycle callbacks keep
 * current_activity up to date, and the permission, fragment manager and ad helpers all read it, so
 * they need a started activity. Permission requests go out with ALL_PERMISSIONS_REQUEST_CODE, and
 * an activity that forwards the answers to wrapperOnRequestPermissionResult gets the camera start,
 * settings redirect or explanation dialog.
 */
package com.valdano.flavorFrame;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.module.palmeralabs.plutil.PLStorePreference.storePreferences;
import com.valdano.flavorFrame.Fragments.MainWindow;
import com.valdano.flavorFrame.Utils.Dialogs;

import java.util.ArrayList;
import java.util.List;

import valdano.com.modulegoogle.PLAdds.PLAdInterstitial;

/**
 * Registered as its own ActivityLifecycleCallbacks, so the static helpers can reach the foreground
 * activity without one being passed in.
 */
public class PLApplication extends Application implements Application.ActivityLifecycleCallbacks
{
    /**
     * The last activity that was started or resumed, until that activity is destroyed.
     */
    static Activity current_activity = null;
    /**
     * Checked by show_interstitial. Here it becomes true only in onCreate and only when
     * rgpd_activated is false; otherwise it stays false until other code sets it.
     */
    public static boolean can_show_ads = false;
    public static boolean rgpd_activated = true;//RGPD check to enable
    public static boolean rgpd_debug = false;// Enable debug mode (should be disabled production)

        public PLApplication getInstance() {
            return singleton;
        }

        /**
         * Assigned in onCreate, so getInstance returns null only before the framework has created
         * the application.
         */
        private static PLApplication singleton;
        /** Application context */
        private static Context context;

        @Override
        public void onCreate()
        {
            super.onCreate();
            singleton = this;

            // With the consent check switched off there is nothing to wait for, so ads are allowed
            // from start-up.
            if(!PLApplication.rgpd_activated)
                can_show_ads = true;

            // Kept static so getAppContext and the resource, preference and ad helpers work
            // without an instance; all of them rely on onCreate having run.
            context = getApplicationContext();
            // The provider scan runs synchronously inside onCreate, on the main thread, before the
            // lifecycle callbacks are registered.
            getContentProviders();
            registerActivityLifecycleCallbacks(this);

            // Application.onCreate runs before any activity starts, so act is null here; each
            // interstitial created after a display gets the activity that is current at that time.
            Activity act = get_current_activity();
            ad = new PLAdInterstitial(getAppContext(), BuildConfig.admob_id_interstitial, act);
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
        }

        @Override
        public void onLowMemory()
        {
            super.onLowMemory();
        }

        @Override
        public void onTerminate() {
            super.onTerminate();
        }

        /**
         * Get the application context
         * @return
         */
        public static Context getAppContext() {
            return PLApplication.context;
        }

        /**
         * Get the application's current fragment manager
         * @return
         */
        public static FragmentManager getFragmentManager()
        {
            // Throws NullPointerException when no activity is current, for example after the last
            // one has been destroyed.
            return get_current_activity().getFragmentManager();
        }

        /**
         * Get the application's packagename
         * @return
         */
        public static String PackageName()
        {
            return context.getPackageName();
        }

        /**
         * Get the application resources.
         * @return
         */
        public static Resources getResourcesPL()
        {
            return getAppContext().getResources();
        }

        /**
         * Get a string resource.
         * @param p_resid
         * @return
         */
        public static  String getStringPL(int p_resid)
        {
            return getResourcesPL().getString(p_resid);
        }

        /**
         * Get an integer resource.
         * @param p_resid
         * @return
         */
        public static int getIntegerPL(int p_resid)
        {
            return getResourcesPL().getInteger(p_resid);
        }


        /**======================================================================================
         Used to communicate between apps. library used for sharing images with
         third-par apps.
         =========================================================================================*/
        public static ArrayList<String> uri_content_list = new ArrayList<String>();
        public static ArrayList<String> folders_list = new ArrayList<String>();

        public static boolean load = false;
        /**
         * Looks through every installed package for content providers of sibling apps and records
         * each URI that returns rows, so images shared by those apps can be listed.
         */
        private void getContentProviders()
        {
            // Any exception or error, including a provider refusing access, ends the whole scan
            // silently; entries added before it stay in both lists.
            try
            {
                PackageManager pm = getAppContext().getPackageManager();

                // GET_PROVIDERS fills pi.providers; a package with no providers leaves it null,
                // hence the null check below.
                List<PackageInfo> packs = getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
                for (PackageInfo pi : packs)
                {
                    if(pi.providers != null)
                    {
                        for(ProviderInfo provider : pi.providers)
                        {
                            if (provider.authority.contains(BuildConfig.CONTENT_PROVIDER_URI_PREFIX) && !provider.authority.contains(BuildConfig.CONTENT_PROVIDER_URI.substring(10, 45)))//Avoids checking self app provider and only check app providers
                            {
                                // Each matching provider is queried at three paths: its own files,
                                // the files it shares, and the list of folders it shares.
                                String uri = "content://" + provider.authority + "/" + "files";
                                String uri_share_all = "content://" + provider.authority + "/" + "share_images/files";
                                String uri_share_folders = "content://" + provider.authority + "/" + "share_images/folders";

                                Cursor cursor = getContentResolver().query(Uri.parse(uri), null, null, null, null);
                                // A null or empty cursor adds nothing, so only paths that actually
                                // return rows get a list entry, labelled with the owning app's
                                // name.
                                if(cursor != null && cursor.getCount() > 0)
                                {
                                    uri_content_list.add(uri);
                                    folders_list.add(pm.getApplicationLabel(pi.applicationInfo).toString());
                                }
                                Cursor cursor_share_all = getContentResolver().query(Uri.parse(uri_share_all), null, null, null, null);
                                if(cursor_share_all != null && cursor_share_all.getCount() > 0)
                                {
                                    uri_content_list.add(uri_share_all);
                                    folders_list.add(pm.getApplicationLabel(pi.applicationInfo).toString());
                                }
                                Cursor cursor_folders = getContentResolver().query(Uri.parse(uri_share_folders), null, null, null, null);
                                if(cursor_folders != null && cursor_folders.getCount() > 0) {
                                    int index = cursor_folders.getColumnIndex("file_name");
                                    while (cursor_folders.moveToNext())
                                    {
                                        String folder = cursor_folders.getString(index);
                                        String uri_folder_path = "content://" + provider.authority + "/" + folder + "/files";
                                        uri_content_list.add(uri_folder_path);
                                        folders_list.add(folder);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            catch (Throwable ignored){}
        }


        /**=======================================================================================
         #Permissions #
         #Permission functions used to disable or enable features #
         ===========================================================================================*/
        public static final int ALL_PERMISSIONS_REQUEST_CODE = 200;
        /**
         * Set before asking for the camera permission; wrapperOnRequestPermissionResult clears it
         * on the next non-empty answer with ALL_PERMISSIONS_REQUEST_CODE and starts mainWindow's
         * camera only if nothing was denied.
         */
        public static boolean start_camera_after_permission_request = false;
        /**
         * Counts the re-requests made from the explanation dialog. Nothing resets it.
         */
        public static int num_veces_permisos_preguntado = 0;

        /** Main window whose camera is started once the permissions are granted */
        public static MainWindow mainWindow = null;


        /** Checks for a permission, if not granted then it asks for it.
         * Returns the granted value */
        public static boolean checkForPermission(String permission)
        {
            Activity act = PLApplication.get_current_activity();
            int permission_value = ContextCompat.checkSelfPermission(act, permission);
            // The return value reflects the state before asking: it is false while the system
            // dialog is open, and the user's answer arrives later through
            // onRequestPermissionsResult with ALL_PERMISSIONS_REQUEST_CODE.
            if(permission_value != PackageManager.PERMISSION_GRANTED)
            {
                boolean rationalShown = ActivityCompat.shouldShowRequestPermissionRationale(act, permission);
                ActivityCompat.requestPermissions(act,
                        new String[]{permission}, ALL_PERMISSIONS_REQUEST_CODE);
            }
            return permission_value == PackageManager.PERMISSION_GRANTED;
        }

        /**
         * Checks for a list of permissions, if all of them are granted return true else return false.
         * If a permission is not granted it requests for it.
         */
        public static boolean checkForMultiplePermissions(String[] permissions)
        {
            // isPermissionGiven appends every missing permission to permissionsList, and a single
            // request covers all of them. For {CAMERA, STORAGE} with only CAMERA granted, just
            // STORAGE is requested and false is returned; an empty array returns true with no
            // request.
            Activity act = PLApplication.get_current_activity();
            List<String> permissionsList = new ArrayList<String>();
            List<String> permissionsNeeded = new ArrayList<String>();

            //check for the permissions to see if they are granted.
            for (int i = 0; i < permissions.length; i++) {
                if (!isPermissionGiven(permissionsList, permissions[i], act)) {
                    permissionsNeeded.add(permissions[i]);
                }
            }
            String[] explicaciones = PLApplication.getResourcesPL().getStringArray(R.array.permisos_con_explicacion);
            String[] explicacion_respuestas = PLApplication.getResourcesPL().getStringArray(R.array.permisos_explicacion);

            //request the permissions that are not given
            if (permissionsList.size() > 0) {
                ActivityCompat.requestPermissions(act,
                        permissionsList.toArray(new String[permissionsList.size()]),
                        ALL_PERMISSIONS_REQUEST_CODE);
                return false;
            }
            return true;
        }

        /**
         *
         * @param permissionsList - a list to add the permissions that are not granted.
         * @param permission - the permission to check.
         * @return
         */
        private static boolean isPermissionGiven(List<String> permissionsList, String permission, Activity act)
        {
            int permission_value = ContextCompat.checkSelfPermission(act, permission);

            if(permission_value != PackageManager.PERMISSION_GRANTED)
            {
                permissionsList.add(permission);
                boolean rationalShown = ActivityCompat.shouldShowRequestPermissionRationale(act, permission);
                return false;
            }
            return true;
        }

        /**
         * To be used in the onResultRequest for the permissions.
         * @param requestCode
         * @param permissions
         * @param grantResult
         */
        public static void wrapperOnRequestPermissionResult(
                final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResult, final Activity act) {

            // Empty arrays arrive when the request is interrupted; nothing is handled then, and
            // start_camera_after_permission_request stays set.
            if (permissions.length == 0 || grantResult.length == 0)
                return;

            // Counts denials and remembers the first denied index: results {GRANTED, DENIED,
            // DENIED} give number_errors 2 and first_denied 1.
            int number_errors = 0;
            int first_denied = 0;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResult[i] == PackageManager.PERMISSION_DENIED) {
                    if (number_errors == 0)
                        first_denied = i;
                    number_errors++;
                }
            }

            if(requestCode == ALL_PERMISSIONS_REQUEST_CODE) {
                // The flag is cleared on each answer, and the camera starts only when no
                // permission was denied.
                if (start_camera_after_permission_request) {
                    start_camera_after_permission_request = false;
                    if(mainWindow != null && number_errors == 0)
                        mainWindow.public_start_camera();
                }
            }

            if(number_errors == 0) {
                Boolean everything_okey = true;
            }
            else if(number_errors > 0)
            {
                // Only the first denied permission is checked. When the system will not show a
                // rationale for it, the user is sent to the app's settings screen instead of being
                // asked again.
                if(!act.shouldShowRequestPermissionRationale(permissions[first_denied]))
                {
                    // Opens this app's details screen in system settings. The new-task flag is
                    // needed because the activity is started from the application context rather
                    // than from an activity.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getAppContext().getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getAppContext().startActivity(intent);
                }

                else
                {
                    // The two arrays are parallel: permisos_con_explicacion holds permission
                    // names, and permisos_explicacion holds the text shown for the name at the
                    // same index.
                    String[] explicaciones = PLApplication.getResourcesPL().getStringArray(R.array.permisos_con_explicacion);
                    String[] explicacion_respuestas = PLApplication.getResourcesPL().getStringArray(R.array.permisos_explicacion);

                    String message = "";
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResult[i] != PackageManager.PERMISSION_DENIED)
                            continue;
                        String explicacion_respuesta = "";
                        for (int j = 0; j < explicaciones.length; j++) {
                            if (explicaciones[j].compareTo(permissions[i]) == 0) {
                                explicacion_respuesta = explicacion_respuestas[j];
                                break;
                            }
                        }
                        // A denied permission with no entry in the arrays is shown by its raw
                        // permission name.
                        if (explicacion_respuesta.compareTo("") == 0)
                            explicacion_respuesta = permissions[i];

                        // Each part ends with ", " and the last two characters are cut after the
                        // loop, so "camera, storage, " becomes "camera, storage". This branch runs
                        // only with at least one denial, so message always has those two
                        // characters to cut.
                        message += explicacion_respuesta + ", ";
                    }

                    //remove the last comma
                    message = message.substring(0, message.length() - 2);
                    // The dialog's OK button asks again for the same permissions with the same
                    // request code, so the answer comes back into this method.
                    Dialog dlg = Dialogs.create1BDialog(
                            act,
                            PLApplication.getResourcesPL().getString(R.string.se_necesita_permiso_para) + " " + message,
                            PLApplication.getStringPL(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The counter is global and never reset, so re-asking happens
                                    // at most twice per process: 0 asks and becomes 1, 1 asks and
                                    // becomes 2, and from 2 on the button only closes the dialog.
                                    if (num_veces_permisos_preguntado > 1)
                                        return;
                                    ActivityCompat.requestPermissions(act,
                                            permissions,
                                            requestCode);
                                    num_veces_permisos_preguntado++;
                                }
                            });
                    dlg.show();
                }
            }
        }

        /** ============================================================================================
         #Interstitial Advertisement #
         #This advertisement function is used to show interstitial  ads #
         =============================================================================================*/
        private static PLAdInterstitial ad = null;
        /**
         * Time in milliseconds of the last display; 0 means no interstitial has been shown yet in
         * this process.
         */
        private static long ad_last_time_called = 0;

        /**
         * Whether interstitial ads are shown
         */
        public static boolean mostrar_anuncios = true;
        /**
         * Shows an interstitial only if both mostrar_anuncios and can_show_ads are true, and at
         * most once every 20 seconds; calls inside that window are dropped, not queued.
         */
        public static void show_interstitial()
        {
            final long current_time = System.currentTimeMillis();

            if(!mostrar_anuncios)
                return;

            if(!can_show_ads)
                return;

            // The first call shows at once. Later calls compare against the last display: shown at
            // time t, a call at t+15000 does nothing and a call at t+20000 shows again.
            if(ad_last_time_called == 0)
            {
                ad.displayInterstitial();
                ad_last_time_called = System.currentTimeMillis();

                Activity act = get_current_activity();
                // The displayed instance is replaced by a new one bound to the activity current
                // right now, which is the one the next display uses.
                ad = new PLAdInterstitial(getAppContext(), BuildConfig.admob_id_interstitial, act);
            }
            else if(current_time - ad_last_time_called >= 20000)
            {
                ad.displayInterstitial();
                ad_last_time_called = System.currentTimeMillis();

                Activity act = get_current_activity();
                ad = new PLAdInterstitial(getAppContext(), BuildConfig.admob_id_interstitial, act);
            }
        }
        /** ============================================================================================
         #Shared preferences #
         #Functions stored to store persistent values in the app #
         =============================================================================================*/
        public static void save_string(String name, String data)
        {
            // Values persist through storePreferences keyed by name, using the application
            // context, so onCreate must have run first.
            storePreferences.setString(getAppContext(), name, data);
        }
        public static String get_string(String name)
        {
            return storePreferences.getString(getAppContext(), name);
        }


    /** ==============================================================================================
     #Life cycle callbacks #
     #Used to get the current activity #
     ================================================================================================*/
        public static Activity get_current_activity()
        {
            return current_activity;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Set on both start and resume, so returning to an activity already started makes it
            // current again.
            current_activity = activity;

        }

        @Override
        public void onActivityResumed(Activity activity) {
            current_activity = activity;

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Cleared only when the destroyed activity is the current one, so destroying an older
            // activity after a newer one started leaves the newer one current.
            if(current_activity == activity)
                current_activity = null;

        }
    }
