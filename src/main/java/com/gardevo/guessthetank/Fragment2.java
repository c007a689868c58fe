/*
 * Era-selection screen for one game mode. It loads the highest unlocked level for the names mode
 * and the countries mode from "settings", enables the era buttons that level allows, and reports
 * taps to the host as indexes 1 to 3 through OnSelectedButtonListener2. The host must set gameMode
 * before the view is created, because onCreateView picks the stored level by it. changeLevel
 * raises the in-memory level, onStop saves both levels, and clearProgress resets the fields and
 * the preferences together.
 */
package com.gardevo.guessthetank;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class Fragment2 extends Fragment implements View.OnClickListener{

    private Button beforeButton, ww2Button, afterButton;
    private SharedPreferences mSettings;
    private int maxlevel, countriesMaxLevel;

    /**
     * onCreateView and changeLevel treat any value other than 1 as the countries mode.
     */
    public int gameMode;    // 1 - названия, 2 - страны


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment2, container, false);
        beforeButton = view.findViewById(R.id.beforeButton);
        ww2Button = view.findViewById(R.id.ww2Button);
        afterButton = view.findViewById(R.id.afterButton);
        mSettings = getActivity().getSharedPreferences("settings",
                Context.MODE_PRIVATE);
        // A missing key leaves the level at 0, which matches no case in changeLevel, so code
        // enables no button.
        if (mSettings.contains("maxlevel")) {
            maxlevel = mSettings.getInt("maxlevel", 0);
        }

        if (mSettings.contains("countriesmaxlevel")) {
            countriesMaxLevel = mSettings.getInt("countriesmaxlevel", 0);
        }


        // Only the current mode's stored level is passed, and changeLevel never lowers a field, so
        // the other mode's level is kept as loaded.
        if (gameMode == 1) {
            changeLevel(maxlevel, gameMode);
        } else {
            changeLevel(countriesMaxLevel, gameMode);
        }

        beforeButton.setOnClickListener(this);
        ww2Button.setOnClickListener(this);
        afterButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        OnSelectedButtonListener2 listener2 = (OnSelectedButtonListener2) getActivity();
        listener2.onButtonSelected2(convertIdToIndex(v.getId()));
    }



    interface OnSelectedButtonListener2 {
        void onButtonSelected2(int buttonIndex);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Соханяем уровень
        SharedPreferences.Editor editor = mSettings.edit();
        // Both levels are written every time, so the fields must hold the real values;
        // clearProgress zeroes them for that reason.
        editor.putInt("maxlevel", maxlevel);
        editor.putInt("countriesmaxlevel", countriesMaxLevel);
        editor.apply();
    }

    public void clearProgress() {
        // Сбрасываем и поля, иначе onStop запишет старые уровни обратно
        maxlevel = 0;
        countriesMaxLevel = 0;
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putInt("maxlevel", 0);
        editor.putInt("countriesmaxlevel", 0);
        editor.apply();
    }

    /**
     * Keeps the larger of the stored and passed level for the given mode, but enables buttons from
     * the passed level, not the maximum. Example: with maxlevel 3, a call with level 1 keeps
     * maxlevel 3 and enables only ww2Button, leaving afterButton as it is. Levels 2 and 3 enable
     * the same two buttons, and values outside 1 to 3 change no button.
     */
    public void changeLevel(int level, int gameMode) {
        if (gameMode == 1) {
            if (maxlevel < level) {
                maxlevel = level;
            }
        } else {
            if (countriesMaxLevel < level) {
                countriesMaxLevel = level;
            }
        }

        switch (level) {
            case 1:
                ww2Button.setEnabled(true);
                break;
            case 2:
                ww2Button.setEnabled(true);
                afterButton.setEnabled(true);
                break;
            case 3:
                ww2Button.setEnabled(true);
                afterButton.setEnabled(true);
                break;
        }
    }

    /**
     * Any id other than the first two maps to 3, so this relies on only the three era buttons
     * sharing this listener.
     */
    private int convertIdToIndex(int id) {
        if (id == R.id.beforeButton) {
            return 1;
        } else if (id == R.id.ww2Button) {
            return 2;
        } else {
            return 3;
        }
    }
}
