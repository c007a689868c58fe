/*
 * Builds the rate-the-app alert; each of its two buttons calls a different method on the hosting
 * activity, which decides whether the prompt comes back.
 */
package com.gardevo.guessthetank;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Asks the player to rate the app. Rate and no both stop the dialog; closing it otherwise does not.
 */
public class RateDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    // Rating goes through MainActivity.rateMe; the cast requires that host, and a
                    // tap under any other activity throws ClassCastException.
                    public void onClick(DialogInterface dialog, int id) {
                        ((MainActivity) getActivity()).rateMe();
                    }
                })
                .setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
                    // Declining calls noRate; dismissing by back or an outside tap runs neither
                    // listener.
                    public void onClick(DialogInterface dialog, int id) {
                        ((MainActivity) getActivity()).noRate();
                    }
                })
                .create();
    }
}
