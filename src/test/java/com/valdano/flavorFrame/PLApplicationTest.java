/*
 * Robolectric tests that launch MainActivity and check PLApplication's static helpers:
 * current-activity tracking, the camera permission flow, interstitial gating, string storage and
 * listing the content shared by sibling apps. Before each test, startFromLauncher resets the
 * static flags and builds an activity that is fully set up. The tests give permission answers
 * themselves by calling onRequestPermissionsResult, and they read the intents and requests
 * Robolectric recorded through the shadows.
 */
package com.valdano.flavorFrame;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PLApplicationTest
{
    private static final String CAMERA = Manifest.permission.CAMERA;
    private PLApplication app;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startFromLauncher()
    {
        // The cast holds only because the test application Robolectric creates is PLApplication.
        app = (PLApplication) RuntimeEnvironment.getApplication();
        // Static fields keep their values from earlier tests in the same run, so they are reset
        // here; a leftover flag could start the camera when a test does not expect it.
        PLApplication.start_camera_after_permission_request = false;
        PLApplication.num_veces_permisos_preguntado = 0;
        // setup() takes the activity through create, start, resume and visible, so MainWindow's
        // view and the camera button exist before any click.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void clickCamera()
    {
        activity.findViewById(R.id.camera_button).performClick();
    }

    private void answer(int... results)
    {
        // An empty result array comes with an empty permission array, which is how Android reports
        // an interrupted permission request.
        String[] permissions = results.length == 0 ? new String[0] : new String[]{CAMERA};
        activity.onRequestPermissionsResult(PLApplication.ALL_PERMISSIONS_REQUEST_CODE, permissions, results);
    }

    @Test
    public void startShowsTheMainWindowAndFollowsTheCurrentActivity()
    {
        assertSame(app, PLApplication.getAppContext());
        assertSame(app, app.getInstance());
        assertEquals(BuildConfig.APPLICATION_ID, PLApplication.PackageName());
        assertEquals("OK", PLApplication.getStringPL(R.string.ok));
        assertEquals(app.getResources().getInteger(android.R.integer.config_shortAnimTime),
                PLApplication.getIntegerPL(android.R.integer.config_shortAnimTime));

        Button camera = activity.findViewById(R.id.camera_button);
        assertTrue(camera.isShown());
        assertEquals(app.getString(R.string.camera), camera.getText());
        assertSame(activity, PLApplication.get_current_activity());

        // Resuming another activity makes it current, and pausing and resuming the first one makes
        // that one current again, so the tracking follows onResume.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(other, PLApplication.get_current_activity());
        controller.pause().resume();
        assertSame(activity, PLApplication.get_current_activity());
    }

    @Test
    public void cameraStartsAtOnceWhenGranted()
    {
        shadowOf(app).grantPermissions(CAMERA);
        clickCamera();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivity().getAction());
        // When the permission is already granted, no request is recorded.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void cameraStartsWhenTheRequestIsAnsweredAndNotWhenInterrupted()
    {
        clickCamera();
        assertArrayEquals(new String[]{CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Robolectric records the permission request as a started intent with this action, so that
        // intent has to be taken off the queue before checking for the camera.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With the interrupted answer, the flag the click set must not yet start the camera.
        answer();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The granted answer starts the camera because the click left
        // start_camera_after_permission_request set, and it shows no dialog and no settings
        // screen.
        answer(PERMISSION_GRANTED);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void deniedWithRationaleExplainsAndAsksAgainAtMostTwice()
    {
        // With the rationale flag on, each denial shows an explaining dialog instead of opening
        // the settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        clickCamera();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        for (int i = 0; i < 3; i++)
        {
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_DENIED});
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // The expected message is se_necesita_permiso_para, a space, then entry 0 of
            // permisos_explicacion.
            assertEquals(app.getString(R.string.se_necesita_permiso_para) + " "
                    + app.getResources().getStringArray(R.array.permisos_explicacion)[0], shadowOf(dialog).getMessage());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Runs whatever the button click posted to the main looper before checking for a new
            // request.
            shadowOf(Looper.getMainLooper()).idle();
            PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
            // The first two OK clicks each record a new request, and the third records none, which
            // caps the repeat requests at two.
            if (i < 2)
                assertNotSame(request, again);
            else
                assertSame(request, again);
            request = again;
        }
    }

    @Test
    public void deniedWithoutRationaleOpensTheSettings()
    {
        clickCamera();
        answer(PERMISSION_DENIED);
        // The settings screen is started from the application context, not the activity, so it is
        // read from the application's shadow. Its data is package: followed by the app id.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + BuildConfig.APPLICATION_ID, intent.getDataString());
        // The only intent the activity started is the permission request itself.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void checkForPermissionAsksOnlyWhenNotGranted()
    {
        // When the permission is not granted, checkForPermission returns false and asks for it
        // through the current activity.
        assertFalse(PLApplication.checkForPermission(CAMERA));
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{CAMERA}, request.requestedPermissions);

        shadowOf(app).grantPermissions(CAMERA);
        assertTrue(PLApplication.checkForPermission(CAMERA));
        // Once the permission is granted, it returns true and records no new request.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void interstitialWaitsForConsentAndNotForASecondWithinTwentySeconds()
    {
        PLApplication.can_show_ads = false;
        PLApplication.show_interstitial();
        // The interstitial logs one line per display, so the log count is the number of ads shown;
        // while can_show_ads is false, nothing is shown.
        assertEquals(0, ShadowLog.getLogsForTag("PLAdInterstitial").size());

        PLApplication.can_show_ads = true;
        PLApplication.show_interstitial();
        PLApplication.show_interstitial();
        // Two calls in a row give one display, because the second call comes right after the
        // first.
        assertEquals(1, ShadowLog.getLogsForTag("PLAdInterstitial").size());
    }

    @Test
    public void savedStringIsReadBackUnderItsName()
    {
        PLApplication.save_string("frame", "gold");
        assertEquals("gold", PLApplication.get_string("frame"));
    }

    @Test
    public void fragmentManagerIsTheCurrentActivitys()
    {
        assertSame(activity.getFragmentManager(), PLApplication.getFragmentManager());
    }

    /** A sibling app's provider: one row for files, two folders, none where its authority ends in "empty" */
    public static class SiblingProvider extends ContentProvider
    {
        @Override
        public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
        {
            // The cursor has a single file_name column, which is the column the application's
            // listing is expected to read.
            MatrixCursor cursor = new MatrixCursor(new String[]{"file_name"});
            // An authority ending in empty gives no rows; a path ending in folders gives two
            // folder names, and any other path gives one file name.
            if (!uri.getAuthority().endsWith("empty"))
                for (String row : uri.getPath().endsWith("folders") ? new String[]{"Roses", "Rings"} : new String[]{"frame.png"})
                    cursor.addRow(new Object[]{row});
            return cursor;
        }

        @Override
        public String getType(Uri uri) { return null; }

        @Override
        public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override
        public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private void installSibling(String authority)
    {
        PackageInfo info = new PackageInfo();
        info.packageName = authority;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = authority;
        // substring(21) removes the 21-character prefix valdano.photo_frames., so the label is,
        // for example, frames_birthday.
        info.applicationInfo.nonLocalizedLabel = authority.substring(21);
        ProviderInfo provider = new ProviderInfo();
        provider.authority = authority;
        info.providers = new ProviderInfo[]{provider};
        // Installing the package with its provider lets package manager queries find the sibling
        // and its authority.
        shadowOf(app.getPackageManager()).installPackage(info);
        // Binds a live SiblingProvider to the authority, so content resolver queries for that
        // authority reach query() above.
        Robolectric.setupContentProvider(SiblingProvider.class, authority);
    }

    @Test
    public void startListsTheSiblingAppsSharedImagesButNotEmptyOnesNorItsOwn()
    {
        installSibling("valdano.photo_frames.frames_birthday");
        installSibling("valdano.photo_frames.frames_empty");
        installSibling("valdano.photo_frames.frames_wedding");
        // The test application has already run onCreate when it started, so the lists are cleared
        // before running it again; without this, the first run's entries would come before the
        // expected ones.
        PLApplication.uri_content_list.clear();
        PLApplication.folders_list.clear();
        app.onCreate();

        String sibling = "content://valdano.photo_frames.frames_birthday/";
        // The expected order for the birthday sibling is its root files, then share_images/files,
        // then files under each folder that the folders query returned. The empty sibling's query
        // gives no rows.
        assertEquals(Arrays.asList(sibling + "files", sibling + "share_images/files", sibling + "Roses/files", sibling + "Rings/files"),
                PLApplication.uri_content_list);
        // folders_list runs in parallel with uri_content_list entry by entry: the sibling's label
        // for each of the two root URIs, then each folder name.
        assertEquals(Arrays.asList("frames_birthday", "frames_birthday", "Roses", "Rings"), PLApplication.folders_list);
    }
}
