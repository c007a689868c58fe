/*
 * Mode-selection screen: it passes taps on the names, countries and marathon buttons to the host
 * through OnSelectedButtonListener3, and shows the best marathon score. The score is loaded from
 * "settings" in onCreateView, raised only through setTopScore, and saved in onStop. clearTopScore
 * zeroes the field and the stored value together.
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
import android.widget.TextView;

public class Fragment3 extends Fragment implements View.OnClickListener{

    private Button namesButton, countriesButton, maraphonButton;
    private TextView topScoreTextView;
    private int topScore = 0;
    private String topScoreIs;
    private SharedPreferences mSettings;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment3, container, false);
        namesButton = view.findViewById(R.id.namesButton);
        countriesButton = view.findViewById(R.id.countriesButton);
        maraphonButton = view.findViewById(R.id.maraphonButton);
        topScoreTextView = view.findViewById(R.id.topScoreTextView);
        // Label prefix shown in front of the score number.
        topScoreIs = getResources().getString(R.string.top_score_0);

        mSettings = getActivity().getSharedPreferences("settings",
                Context.MODE_PRIVATE);
        if (mSettings.contains("topScore")) {
            topScore = mSettings.getInt("topScore", 0);
        }

        namesButton.setOnClickListener(this);
        countriesButton.setOnClickListener(this);
        maraphonButton.setOnClickListener(this);
        // The field is passed as its own argument, which passes the <= check, so the label is
        // filled on every view creation, even for a score of 0.
        setTopScore(topScore);
        return view;

    }

    @Override
    public void onClick(View v) {
        OnSelectedButtonListener3 listener3 = (OnSelectedButtonListener3) getActivity();
        listener3.onButtonSelected3(v.getId());
    }

    interface OnSelectedButtonListener3 {
        void onButtonSelected3(int buttonId);
    }

    /**
     * Keeps and shows a score only if it is equal to or above the current one. Example: with 40
     * stored, a call with 35 changes nothing, and a call with 52 shows the prefix followed by 52.
     * It needs the view to exist, because topScoreTextView is set in onCreateView.
     */
    public void setTopScore(int topScore) {
        if (this.topScore <= topScore) {
            this.topScore = topScore;
            topScoreTextView.setText(topScoreIs + " " + topScore);
        }
    }

    /**
     * The label is not updated here, so it shows the old score until the view is built again.
     */
    public void clearTopScore() {
        // Сбрасываем и поле, иначе onStop запишет старый рекорд обратно
        topScore = 0;
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putInt("topScore", 0);
        editor.apply();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Соханяем topscore
        SharedPreferences.Editor editor = mSettings.edit();
        // The field is written every time, so it must match the real record; clearTopScore resets
        // it for that reason.
        editor.putInt("topScore", topScore);
        editor.apply();
    }
}
