/*
 * Adds the home fragment to the content area only on first creation; after recreation the fragment
 * manager restores the existing one, so no second copy is added.
 */
package com.vr9.cv62.tvl;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.vr9.cv62.tvl.fragment.HomeFragment;

/**
 * The app's start: shows the home screen.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commitNow();
        }
    }
}
