/*
 * Shows the static introduction layout under the shared Toolbar titled "Introduction"; it keeps no
 * state and handles no actions.
 */
package com.telnero.Rohani_Ilaj_Istikhara.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.telnero.Rohani_Ilaj_Istikhara.R;
import com.telnero.Rohani_Ilaj_Istikhara.reuseables.Toolbar;

public class IntroductionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);

        new Toolbar("Introduction", this).initializeView();
    }
}
