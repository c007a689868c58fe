/*
 * Builds the alert shown after a marathon in which every tank was named; it reports nothing back
 * to its activity.
 */
package com.gardevo.guessthetank;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Congratulates the player on a marathon with every tank named.
 */
public class MessageDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null listener on OK means a tap only dismisses the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.marathon_title)
                .setMessage(R.string.marathon_message)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
