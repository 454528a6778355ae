/*
 * Wires a back-arrow toolbar into any AppCompat activity; the helper keeps the title and activity
 * only for initializeView, which does all the work.
 */
package com.telnero.Rohani_Ilaj_Istikhara.reuseables;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.telnero.Rohani_Ilaj_Istikhara.R;

/**
 * Sets up the layout's toolbar (id toolbar) as the activity's action bar with a back arrow and the
 * given title. The arrow calls the activity's onBackPressed.
 */
public class Toolbar {

    private String title;
    private AppCompatActivity activity;

    public Toolbar(String title, AppCompatActivity activity) {
        this.title = title;
        this.activity = activity;
    }

    public void initializeView() {
        // The activity's content view must be set first; without a view of this id, toolbar is
        // null and the next line throws.
        androidx.appcompat.widget.Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_ios_white_24);
        activity.setSupportActionBar(toolbar);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setHomeButtonEnabled(true);
            activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The built-in title display is off, so the text shown comes from the toolbar.setTitle
            // call below.
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);

            toolbar.setTitle(title);
            toolbar.setSubtitle("");
        }

        // This listener is set after setSupportActionBar, which installs its own navigation
        // handler; attached earlier, it would be replaced.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In LocationActivity this steps back through the page history before closing.
                activity.onBackPressed();
            }
        });
    }
}
