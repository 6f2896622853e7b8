/*
 * Builds the settings view with one switch bound to the translate-sentence preference and retitles
 * the host activity's toolbar. The switch starts from the stored value and writes each change
 * immediately, with no separate save step.
 */
package com.jalnotia.englishlistening.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;

import com.jalnotia.englishlistening.controller.ReferenceControl;
import com.jalnotia.koreanlistening.R;

/**
 * Settings: whether a transcript tap translates the whole sentence (Util.touchTranslate reads it).
 */
public class SettingFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_setting, container, false);
        // The host activity's layout must contain R.id.toolbar; it is dereferenced on the next
        // line.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.menu_setting));
        Switch swSentence = (Switch) fragment.findViewById(R.id.switch_translate_sentence);
        // The stored value is applied before the listener is attached, so setting the initial
        // state does not write the preference back.
        swSentence.setChecked(ReferenceControl.isTranslateSentence(getActivity()));
        swSentence.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Uses the switch's own context to store the new value.
                ReferenceControl.setTranslateSentence(buttonView.getContext(), isChecked);
            }
        });
        return fragment;
    }
}
