/*
 * Builds a yes/no alert shown before progress is cleared; only the Yes button calls back into the
 * hosting activity, while No or closing the dialog changes nothing.
 */
package com.gardevo.guessthetank;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Asks whether to clear the progress. Yes resets it through MainActivity.onYesClicked.
 */
public class MyDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.clear_title)
                .setMessage(R.string.clear_message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    // The cast requires MainActivity as the host; under any other activity a tap
                    // on Yes throws ClassCastException.
                    public void onClick(DialogInterface dialog, int id) {
                        ((MainActivity) getActivity()).onYesClicked();
                    }
                })
                .setNegativeButton(R.string.no, null)
                .create();
    }
}
