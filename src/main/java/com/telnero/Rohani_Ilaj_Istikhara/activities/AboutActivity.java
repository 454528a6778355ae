/*
 * Shows a fixed about image in Urdu or English, switched by two buttons. onCreate finds the views,
 * wires each button to selectLanguage, then selects Urdu once. selectLanguage gives the chosen
 * button the darker primary color and the other the plain one, and swaps the image.
 */
package com.telnero.Rohani_Ilaj_Istikhara.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.telnero.Rohani_Ilaj_Istikhara.R;
import com.telnero.Rohani_Ilaj_Istikhara.enums.DownloadType;
import com.telnero.Rohani_Ilaj_Istikhara.reuseables.Toolbar;

public class AboutActivity extends AppCompatActivity {
    private Button btnUrdu, btnEng;
    private ImageView imgAbout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        new Toolbar("About Us", this).initializeView();
        imgAbout = findViewById(R.id.imgAbout);
        btnUrdu = findViewById(R.id.btn_ur);
        btnUrdu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The BOOK code stands for Urdu here, because selectLanguage tests only for that
                // value.
                selectLanguage(DownloadType.BOOK.getValue());
            }
        });
        btnEng = findViewById(R.id.btn_en);
            btnEng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // The VIDEO code stands for English, since any value other than BOOK's takes the
                 // English branch.
                 selectLanguage(DownloadType.VIDEO.getValue());
            }
        });

        // Opens in Urdu. This must run after both buttons and the image are found, because
        // selectLanguage changes all three.
        selectLanguage(DownloadType.BOOK.getValue());
    }

    /**
     * language is compared only with BOOK's value, so every other int, not just VIDEO's, shows the
     * English image and highlights the English button.
     */
    private void selectLanguage(int language){

        if (language ==  DownloadType.BOOK.getValue()){
            btnUrdu.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            btnEng.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            imgAbout.setImageResource(R.drawable.about_ur);
        } else {
            btnUrdu.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            btnEng.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            imgAbout.setImageResource(R.drawable.about_en);
        }

    }
}
