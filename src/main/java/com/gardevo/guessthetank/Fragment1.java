/*
 * Start screen: tapping its start button mutes or unmutes the device music stream to match the
 * sound toggle, then passes the button id to the host activity through OnSelectedButtonListener1.
 * The toggle is read from the "settings" preferences when the view is built and written back in
 * onStop, so the choice is kept between runs.
 */
package com.gardevo.guessthetank;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ToggleButton;

public class Fragment1 extends Fragment implements View.OnClickListener{

    private AudioManager audioManager;
    private SharedPreferences mSettings;
    private ToggleButton checkBox;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment1, container, false);
        Button startButton = view.findViewById(R.id.startButton);
        checkBox = view.findViewById(R.id.soundOn);
        // Until "soundon" has been stored by an onStop, the toggle keeps the checked state from
        // the layout.
        mSettings = this.getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        if (mSettings.contains("soundon")){
            checkBox.setChecked(mSettings.getBoolean("soundon", false));

        }
        startButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Checked means sound on, so the music stream is unmuted, and unchecked mutes it. The mute
        // is applied only when start is tapped, not when the toggle changes.
        if(checkBox.isChecked()) {

            audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false); //true - нет звука, false - есть звук
            }

        } else {
            audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true); //true - нет звука, false - есть звук
            }
        }
        // The cast throws ClassCastException if the host activity does not implement
        // OnSelectedButtonListener1.
        OnSelectedButtonListener1 listener1 = (OnSelectedButtonListener1) getActivity();
        listener1.onButtonSelected1(v.getId());
    }

    interface OnSelectedButtonListener1 {
        void onButtonSelected1(int buttonId);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Соханяем чекбокс
        SharedPreferences.Editor editor = mSettings.edit();
        // apply writes in the background, while the in-memory preferences see the new value at
        // once.
        editor.putBoolean("soundon", checkBox.isChecked());
        editor.apply();
    }
}
