/*
 * Fragment for the main screen that points PLApplication.mainWindow at itself and wires the camera
 * button. When the camera permission is already held, the click starts the image-capture intent at
 * once. Otherwise it sets a static flag, so that the permission answer, which MainActivity
 * forwards to PLApplication, can start the camera later.
 */
package com.valdano.flavorFrame.Fragments;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdano.flavorFrame.PLApplication;
import com.valdano.flavorFrame.R;

/** The main window: its camera button asks for the camera permission and starts the camera app. */
public class MainWindow extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // This runs on each onCreateView, so the static field always points to the fragment whose
        // view was created most recently.
        PLApplication.mainWindow = this;
        View view = inflater.inflate(R.layout.main_window, container, false);
        view.findViewById(R.id.camera_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PLApplication.checkForMultiplePermissions(new String[]{Manifest.permission.CAMERA}))
                    public_start_camera();
                else
                    PLApplication.start_camera_after_permission_request = true;
            }
        });
        return view;
    }

    public void public_start_camera()
    {
        // The capture intent carries no output URI and is started without startActivityForResult,
        // so no photo comes back to this fragment.
        startActivity(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
    }
}
