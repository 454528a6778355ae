/*
 * Shows an app-update dialog built from a LatestUpdate. show() inflates the dailog_update_page
 * layout, init() fills the heading and the joined description lines and wires the two buttons, and
 * then the dialog is created and shown. The update button opens a link in a view intent and closes
 * the dialog, while the later button only closes it. The dialog is held in a field so both click
 * handlers can dismiss it.
 */
package com.telnero.Rohani_Ilaj_Istikhara.reuseables;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telnero.Rohani_Ilaj_Istikhara.R;
import com.telnero.Rohani_Ilaj_Istikhara.models.LatestUpdate;

public class AppVersionDailog {
    private static final String LOG_TAG = "AppVersionDailog";
    private Context mContext;
    private AlertDialog alertDialog;

    //dialog views
    private TextView version, heading, description;

    // dialog buttons
    private Button btnUpdate, btnLater;

    private String appUrl;
    private LatestUpdate update;
    private String versionName;

    /**
     * Only stores the arguments; nothing is built until show() is called, and update must be
     * non-null by then because init() reads it.
     */
    public AppVersionDailog(Context mContext, String appUrl, String version, LatestUpdate update) {
        this.mContext = mContext;
        this.versionName = version;
        this.appUrl = appUrl;
        this.update = update;
    }




    public void show() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dailog_update_page, null);

        dialogBuilder.setView(dialogView);

        // Views are bound before create(), while alertDialog is still null; the click handlers
        // read that field only when a button is pressed, after show() has assigned it.
        init(dialogView);

        alertDialog = dialogBuilder.create();
        alertDialog.show();
    }


    private void init(View parent) {
        heading = parent.findViewById(R.id.tv_heading);
        description = parent.findViewById(R.id.tv_description);
        btnUpdate = parent.findViewById(R.id.btn_update);
        btnLater = parent.findViewById(R.id.btn_later);


        // When getUpdates() is null, the heading and description keep their layout default text.
        if (update.getUpdates() != null) {
            heading.setText(update.getUpdates().getHeading());
            description.setText(shortDescription());
        }


        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link opened is update.getAppUrl(), and ACTION_VIEW lets the system choose an
                // app that can handle that URI.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(update.getAppUrl())));

                alertDialog.dismiss();
            }
        });
    }


    /**
     * Appends each description entry followed by a newline, so ["Fix A", "Fix B"] gives "Fix
     * A\nFix B\n" with a trailing break; it is only called after getUpdates() was checked for
     * null.
     */
    private String shortDescription() {
        StringBuilder builder = new StringBuilder();
        for (String desc : update.getUpdates().getDescription()) {
            builder.append(desc);
            builder.append("\n");

        }
        return builder.toString();
    }

    private String versionStatus() {
        String newVersion = "New Version : " + versionName;
        String currentVersion = "\nCurrent Version : 2.0.1";
        return newVersion + currentVersion;
    }

    private void showToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }


}
