/*
 * Shows a LackOfDramaFragment inside the R.id.content container of the content layout. The
 * fragment is added only on first creation, so the lackOfDramaFragment field stays null after the
 * activity is recreated, while the restored fragment remains in the fragment manager.
 */
package com.brarofen.calendar.ui.activity;

import android.os.Bundle;

import com.brarofen.calendar.R;
import com.brarofen.calendar.ui.fragment.LackOfDramaFragment;

public class LackOfDramaActivity extends BaseActivity {

    private LackOfDramaFragment lackOfDramaFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content);
        // A recreated activity keeps the fragment restored from its saved state.
        if (savedInstanceState == null) {
            lackOfDramaFragment = new LackOfDramaFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.content, lackOfDramaFragment)
                    .commit();
        }
    }

}
