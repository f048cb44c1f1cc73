/*
 * Builds a one-button alert dialog without showing it; the button calls the listener, and then the
 * dialog closes.
 */
package com.valdano.flavorFrame.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

public class Dialogs
{
    /** A dialog with a message and one button */
    public static Dialog create1BDialog(Activity act, String message, String button_text, DialogInterface.OnClickListener listener)
    {
        return new AlertDialog.Builder(act).setMessage(message).setPositiveButton(button_text, listener).create();
    }
}
