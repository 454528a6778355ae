/*
 * Collects a name, e-mail and message, checks them, and hands them with any picked images to an
 * e-mail app through an ACTION_SEND_MULTIPLE intent, preferring Gmail when it is installed. The
 * list_name and FilePath lists are kept index-aligned: onActivityResult appends to both and a
 * click on an attachment row removes the same position from both. shareToGMail sets isSubmit just
 * before launching the mail app, and onResume reads it when the user comes back to show a toast
 * and drop the stored paths. The storage permission request reuses PICKFILE_RESULT_CODE, so a
 * grant leads straight into attachFile.
 */
package com.telnero.Rohani_Ilaj_Istikhara.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnero.Rohani_Ilaj_Istikhara.R;
import com.telnero.Rohani_Ilaj_Istikhara.adapters.attachmentListAdapter;
import com.telnero.Rohani_Ilaj_Istikhara.interfaces.onClickListner;
import com.telnero.Rohani_Ilaj_Istikhara.reuseables.Toolbar;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.Common;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Contact Activity class provides a contact form that is sent through an e-mail app.
 */

public class ContactActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private EditText etName, etEmail, etMessage;
    private Button btnSubmit;
    private Button btnattach;
    TextView attachmentName;
    RecyclerView attachemntList;
    /**
     * Display names of attached images, shown by the adapter and kept at the same indexes as
     * FilePath.
     */
    ArrayList<String> list_name;
    /**
     * Used both as the picker request code and as the permission request code.
     */
    private static final int PICKFILE_RESULT_CODE = 1;
    /**
     * Filesystem paths of picked images, one per entry in list_name; shareToGMail turns each into
     * a content URI.
     */
    ArrayList<String> FilePath;
    /**
     * Set in shareToGMail just before the mail app starts, so the next onResume knows the user is
     * returning from sending.
     */
    public boolean isSubmit = false;
    attachmentListAdapter adapter;

    @Override
    protected void onResume() {
        super.onResume();
        // list_name was already cleared in shareToGMail, so clearing the paths here and notifying
        // leaves an empty attachment list.
        if(isSubmit){
            Toast.makeText(getApplicationContext(),"Your Mesage has been submitted throught Gmail",Toast.LENGTH_SHORT).show();
            isSubmit = false;
            FilePath.clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        toolbar = new Toolbar("Contact us",ContactActivity.this);
        toolbar.initializeView();
        // initialize views
        etName = findViewById(R.id.etName);
        etEmail = findViewById(R.id.etEmail);
        etMessage = findViewById(R.id.etMessage);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnattach = findViewById(R.id.btnattach);
        attachmentName = findViewById(R.id.attachmentName);
        attachemntList = findViewById(R.id.attachemntList);

        list_name = new ArrayList<String>();
        FilePath = new ArrayList<String>();
        attachemntList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        // A row click removes that attachment from both lists at the same position, so names and
        // paths stay paired.
        adapter = new attachmentListAdapter(ContactActivity.this,list_name,new onClickListner() {
            @Override
            public void onItemClick(int position) {
                list_name.remove(position);
                FilePath.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
        attachemntList.setAdapter(adapter);

        btnattach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without storage permission the request is made instead, and
                // onRequestPermissionsResult calls attachFile once it is granted.
                if (checkPermission()) {
                    attachFile();
                } else {
                    requestPermission();
                }

            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etName.getText().toString();
                String email = etEmail.getText().toString();
                String message = etMessage.getText().toString();
                // Checks run in order: e-mail format, connectivity, name, then message. An empty
                // e-mail already fails here, because isValidEmail returns false for empty text.
                if(isValidEmail(email)) {
                    if (Common.isOnline(ContactActivity.this)) {
                        if (!name.isEmpty()) {
                            if (!email.isEmpty()) {
                                if (!message.isEmpty())
                                    shareToGMail(buildContent(name, email, message),FilePath);
                                else
                                    etMessage.setError("Please write your message.");
                            } else
                                etEmail.setError("Please write your e-mail.");
                        } else
                            etName.setError("Please write your name.");
                    } else {
                        showToast(getResources().getString(R.string.no_internet));
                    }
                } else{
                    etEmail.setError("Enter valid email address.");
                    showToast("Enter valid email address.");
                }
            }
        });
    }

    private void attachFile() {

        // Pick an image from external storage
        Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // The chosen image comes back in onActivityResult under this request code.
        startActivityForResult(intent, PICKFILE_RESULT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PICKFILE_RESULT_CODE is the code attachFile starts the picker with.
        if (requestCode == PICKFILE_RESULT_CODE) {
            if (resultCode == RESULT_OK) {
                // The display name is the last segment of the returned URI's path. For example, a
                // path of /external/images/media/42 splits on "/" and yields "42".
                String path = getPath(data.getData());
                FilePath.add(path);

                String name[] = data.getData().getPath().split("/");
                attachmentName.setText(name[name.length - 1]);
                list_name.add(name[name.length - 1]);
                adapter.notifyDataSetChanged();

            }
        }
    }

    /**
     * Looks up the DATA column for the URI and returns the first row's value. It returns null for
     * a null URI and falls back to the URI's own path when the query gives no cursor.
     */
    public String getPath(Uri uri) {
        if (uri == null) {
            return null;
        }

        String[] projection = { MediaStore.Images.Media.DATA };

        Cursor cursor = getContentResolver().query(uri,
                projection,
                null,
                null, null);
        if (cursor != null) {
            final int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            final String filePath= cursor.getString(column_index);
            cursor.close();
            return filePath;

        }

        return uri.getPath();
    }
    /**
     * Only WRITE_EXTERNAL_STORAGE is checked; it gates picking an image.
     */
    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {

            return true;

        } else {

            return false;

        }

    }
    private void requestPermission() {

        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},PICKFILE_RESULT_CODE);

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PICKFILE_RESULT_CODE:
                // An empty result array, as for an interrupted request, does nothing; otherwise
                // only the first result decides.
                if (grantResults.length > 0) {

                    boolean WriteExternalPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                    if (WriteExternalPermission) {

                        attachFile();
                    } else {

                        showToast("Permission Denied");

                    }
                }

                break;
        }
    }
    /**
     * Null or empty input gives false before the platform e-mail pattern is tried.
     */
    public boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private void showToast(String msg){
        Toast.makeText(ContactActivity.this,msg,Toast.LENGTH_LONG).show();
    }

    private String buildContent(String name, String email, String message){
        String formName = "Name : "+name;
        String formEmail = "Email : "+email;
        String date = "Date : "+Common.getDayStamp();
        String formMessage = "Message : "+message;
        // Result: a greeting line, then a blank line, Name, Email and Date lines, another blank
        // line, and the Message line.
        return "\nSalam,\n\n" +formName+"\n"+formEmail+"\n"+date+"\n\n"+formMessage+"\n";
    }

    public void shareToGMail(String content, ArrayList<String> filePaths) {

        String to [] = {"support@contact.example"};

        final Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, to);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Contact from Mobile App");
        emailIntent.setType("text/plain");
        emailIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        final ArrayList<Uri> uris = new ArrayList<>();
        // Each stored path becomes a content URI under the app's FileProvider authority, so the
        // mail app can read it with the read-URI grant set above.
        if(filePaths.size() != 0) {
            for (int i = 0; i < filePaths.size(); i++) {
                String path = filePaths.get(i);

                File photoFile = new File(path);
                Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.telnero.Rohani_Ilaj_Istikhara.provider", photoFile);
                uris.add(uri);
            }
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            emailIntent.putExtra(Intent.EXTRA_TEXT, content);
        }
        else {
            emailIntent.putExtra(Intent.EXTRA_TEXT, content);
        }

        // Prefer the Gmail app when it is installed
        PackageManager pm = getPackageManager();
        // Every activity that can take the intent is checked, and the last one whose package ends
        // in ".gm" or whose name contains "gmail" is chosen. With no match, the intent stays
        // implicit and the system picks the handler.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(emailIntent, 0);
        ResolveInfo bestResolve = null;
        for(ResolveInfo info : resInfo) {
            if(info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) {
                bestResolve = info;
            }
            if(bestResolve != null) {
                emailIntent.setClassName(bestResolve.activityInfo.packageName, bestResolve.activityInfo.name);
            }
        }

        // The form is reset before the mail app opens. FilePath is kept until onResume, after
        // startActivity has already used the paths.
        etName.setText("");
        etMessage.setText("");
        etEmail.setText("");
        etName.setFocusable(true);
        attachmentName.setText("");
        isSubmit = true;
        list_name.clear();
        startActivity(emailIntent);

    }


}
