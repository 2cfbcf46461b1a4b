/*
 * Shows the main screen as a ViewPager whose adapter gets the title and repo string arrays; the
 * tests show one titled tab per repository, each listing its channels.
 */
package com.dormera.teleperu2.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.dormera.teleperu2.R;
import com.dormera.teleperu2.adapter.AdapterViewPager;

public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new AdapterViewPager(getSupportFragmentManager(),
                getResources().getStringArray(R.array.title),
                getResources().getStringArray(R.array.repo)));
    }
}
