package com.valdano.flavorFrame;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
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
        app = (PLApplication) RuntimeEnvironment.getApplication();
        PLApplication.start_camera_after_permission_request = false;
        PLApplication.num_veces_permisos_preguntado = 0;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void clickCamera()
    {
        activity.findViewById(R.id.camera_button).performClick();
    }

    private void answer(int... results)
    {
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
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void cameraStartsWhenTheRequestIsAnsweredAndNotWhenInterrupted()
    {
        clickCamera();
        assertArrayEquals(new String[]{CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());

        answer();
        assertNull(shadowOf(activity).getNextStartedActivity());

        answer(PERMISSION_GRANTED);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void deniedWithRationaleExplainsAndAsksAgainAtMostTwice()
    {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        clickCamera();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        for (int i = 0; i < 3; i++)
        {
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_DENIED});
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(app.getString(R.string.se_necesita_permiso_para) + " "
                    + app.getResources().getStringArray(R.array.permisos_explicacion)[0], shadowOf(dialog).getMessage());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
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
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + BuildConfig.APPLICATION_ID, intent.getDataString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void checkForPermissionAsksOnlyWhenNotGranted()
    {
        assertFalse(PLApplication.checkForPermission(CAMERA));
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{CAMERA}, request.requestedPermissions);

        shadowOf(app).grantPermissions(CAMERA);
        assertTrue(PLApplication.checkForPermission(CAMERA));
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void interstitialWaitsForConsentAndNotForASecondWithinTwentySeconds()
    {
        PLApplication.can_show_ads = false;
        PLApplication.show_interstitial();
        assertEquals(0, ShadowLog.getLogsForTag("PLAdInterstitial").size());

        PLApplication.can_show_ads = true;
        PLApplication.show_interstitial();
        PLApplication.show_interstitial();
        assertEquals(1, ShadowLog.getLogsForTag("PLAdInterstitial").size());
    }

    @Test
    public void savedStringIsReadBackUnderItsName()
    {
        PLApplication.save_string("frame", "gold");
        assertEquals("gold", PLApplication.get_string("frame"));
    }
}
