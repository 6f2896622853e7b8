package com.jalnotia.englishlistening.fragment;

public class SettingFragment extends android.app.Fragment {
}
