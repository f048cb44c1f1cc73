/*
 * Launcher activity that adds MainWindow to its content view on first creation and passes every
 * permission answer, together with itself, to PLApplication.
 */
package com.valdano.flavorFrame;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.valdano.flavorFrame.Fragments.MainWindow;

/** Launcher activity: shows the main window and hands permission answers to the application. */
public class MainActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // On re-creation the fragment manager restores the saved MainWindow, and adding another
        // one would stack a second copy.
        if(savedInstanceState == null)
            getFragmentManager().beginTransaction().add(android.R.id.content, new MainWindow()).commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is passed on unchecked, so PLApplication decides which requests it
        // handles.
        PLApplication.wrapperOnRequestPermissionResult(requestCode, permissions, grantResults, this);
    }
}
