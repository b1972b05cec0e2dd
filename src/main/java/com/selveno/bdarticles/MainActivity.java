/*
 * Shows a new DigitalLnFragment as the whole screen, set up in the BaseActivity hook
 * initBeforeLayout; initViews and checkLogin do nothing.
 */
package com.selveno.bdarticles;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.selveno.bdarticles.fragment.DigitalLnFragment;
import com.selveno.bdbase.activity.BaseActivity;

public class MainActivity extends BaseActivity {
    @Override
    public void initBeforeLayout() {
        setContentView(R.layout.activity_main);
        DigitalLnFragment fragment = new DigitalLnFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in container f1 before adding this one.
        transaction.replace(R.id.f1, fragment);
        transaction.show(fragment);
        transaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void checkLogin() {

    }
}
