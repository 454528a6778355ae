/*
 * Presents a fixed grid of home entries and routes each tap by its list position. Most entries
 * open a web page fragment in the main frame container, one opens a submenu of two pages, and the
 * last opens a location activity. Routing depends on the order in which getHomeList builds the
 * list, so inserting or moving an entry shifts every position check in onItemClick. After routing,
 * the main activity's toolbar title is set to the tapped entry's heading. A contact dialog with
 * share, SMS, dial and messaging buttons is also defined here, along with the storage permission
 * handling that sharing an image needs.
 */
package com.telnero.Rohani_Ilaj_Istikhara.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnero.Rohani_Ilaj_Istikhara.R;
import com.telnero.Rohani_Ilaj_Istikhara.activities.LocationActivity;
import com.telnero.Rohani_Ilaj_Istikhara.activities.MainActivity;
import com.telnero.Rohani_Ilaj_Istikhara.adapters.HomeRecyclerViewAdapter;
import com.telnero.Rohani_Ilaj_Istikhara.constants.Constants;
import com.telnero.Rohani_Ilaj_Istikhara.models.HomeItems;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.Common;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements HomeRecyclerViewAdapter.ItemClickListener{

    /**
     * Rebuilt on each view creation and read by onItemClick, so the positions there index this
     * list.
     */
    List<HomeItems> homeList;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_home,container,false);
        RecyclerView recyclerView = view.findViewById(R.id.home_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
        homeList = getHomeList();
        HomeRecyclerViewAdapter adapter = new HomeRecyclerViewAdapter(getActivity(),homeList);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * The order here is the routing table: 0 to 3 are the service pages, 4 and 5 the mureed
     * contact entries, 6 and 7 the istikhara contact entries, 8 and 9 the social pages, and 10 the
     * locations entry.
     */
    private  List<HomeItems> getHomeList(){
        List<HomeItems> homeItemsList = new ArrayList<>();
        homeItemsList.add(new HomeItems("Rohani Ilaj","Get tawizat at your home","https://www.maker.example/rohaniilaj/tawizateattaria?app",R.drawable.rohhani_ilaj));
        homeItemsList.add(new HomeItems("Istikhara","Istikhara through Email","https://www.maker.example/rohaniilaj/istikhara?app",R.drawable.istikhara));
        homeItemsList.add(new HomeItems("Kaat","Online Kaat Service","https://www.maker.example/rohaniilaj/kaat?app",R.drawable.kaat));
        homeItemsList.add(new HomeItems("Become a Mureed","Become a Mureed of Attar","https://www.maker.example/rohaniilaj/mureed?app",R.drawable.become_mureed));

        homeItemsList.add(new HomeItems("Become Mureed","Via SMS","https://departments.maker.example/tawizateattaria/mureed_sms",R.drawable.mureed_via_sms));
        homeItemsList.add(new HomeItems("Become Mureed","Via Whatsapp","https://departments.maker.example/tawizateattaria/mureed_whatsapp",R.drawable.mureed_via_wp));

        homeItemsList.add(new HomeItems("Istikhara","Via Phone","https://departments.maker.example/tawizateattaria/istikhara_phone",R.drawable.istikhara_via_phone));
        homeItemsList.add(new HomeItems("Istikhara","Via Whatsapp","https://departments.maker.example/tawizateattaria/istikhara_whatsapp",R.drawable.istikhara_via_wp));

        homeItemsList.add(new HomeItems("YouTube Channel","YouTube Channel","https://www.youtube.com/c/ExampleChannel",R.drawable.youtube));
        homeItemsList.add(new HomeItems("Rohani Elaj", "Via Facebook", "https://www.facebook.com/ExamplePage/",R.drawable.istikhara_via_fb));

        // The link is empty because position 10 starts an activity instead of loading a page.
        homeItemsList.add(new HomeItems("Locations","of Tawizat-e-Attaria","",R.drawable.location));
        return homeItemsList;
    }
    @Override
    public void onItemClick(View view, int position) {
        Bundle bundle = new Bundle();
       // Only the routing inside this block depends on being online. Positions 4 to 7 are handled
       // after it in either case, and the toolbar title is set for every tap.
       if (Common.isOnline(getActivity())){
           // Position 1 opens a submenu holding its own two istikhara pages instead of a single
           // link.
           if (position == 1){
               loadFragment(new IstekharaFragment(),"WEB_FRAGMENT");
           }
        if (position == 0 || position == 2 || position == 3){
            bundle.putString("url_page",homeList.get(position).getLinkPage());
            // An empty type marks a plain page load; the contact entries below pass their
            // subheading as the type instead.
            bundle.putString("type","");
            WebLinkFragment webFragment = new WebLinkFragment();
            webFragment.setArguments(bundle);
            loadFragment(webFragment,"WEB_FRAGMENT");
        } else if (position == 10){
            if (Common.isOnline(getActivity())){
            // REORDER_TO_FRONT reuses a running location activity instead of stacking another.
            startActivity(new Intent(getActivity(), LocationActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            }else {
                showToast(getResources().getString(R.string.no_internet));
            }

        }else{
            // The heading check keeps positions 1, 6 and 7, whose main heading is "Istikhara", out
            // of this branch, and positions 4 and 5 are kept out too: the block below opens the
            // page for 4 to 7. Position 1 was handled above.
            if (!homeList.get(position).getMainHeading().equals("Istikhara") && position != 4 && position != 5){
                // For example, position 8, the channel entry, passes both checks and loads its
                // link here.
                bundle.putString("url_page",homeList.get(position).getLinkPage());
                bundle.putString("type","");
                WebLinkFragment webLinkFragment = new WebLinkFragment();
                webLinkFragment.setArguments(bundle);
                loadFragment(webLinkFragment,"WEB_FRAGMENT");
            }

        }
       }else {
           showToast(getActivity().getResources().getString(R.string.no_internet));
       }
        // These entries also send their subheading and main heading. For example, position 5 sends
        // type "Via Whatsapp" and main "Become Mureed", so the receiving fragment gets both the
        // contact method and the service.
        if (position == 7 || position == 5 || position == 4 || position == 6 ) {
            bundle.putString("url_page",homeList.get(position).getLinkPage());
            bundle.putString("type",homeList.get(position).getSubHeading());
            bundle.putString("main",homeList.get(position).getMainHeading());
            WebLinkFragment webFragment = new WebLinkFragment();
            webFragment.setArguments(bundle);
            loadFragment(webFragment,"WEB_FRAGMENT");
        }
        // Reads a static toolbar on the main activity and runs for every position.
        MainActivity.toolbar.setTitle(homeList.get(position).getMainHeading());
    }

    private void showToast(String message) {
        Toast.makeText(getActivity(),message, Toast.LENGTH_LONG).show();
    }

    /**
     * Each navigation replaces the frame container's content and goes on the back stack, so Back
     * returns to this grid; the tag lets the fragment manager find the new fragment.
     */
    private void loadFragment(Fragment fragment,String tag) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, fragment,tag);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Builds a non-cancelable dialog for one contact entry: its image, a share button, and an
     * action button whose icon and action are both chosen from the entry's headings.
     */
    private void popupMessage(final Activity activity, final HomeItems serviceItem, final int imageResource){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater =activity.getLayoutInflater();
        builder.setCancelable(false);
        View dailogView = inflater.inflate(R.layout.custom_dailog_service,null);
        builder.setView(dailogView);
        final AlertDialog dialog = builder.create();
        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView imgThumbanail = dailogView.findViewById(R.id.img_thumbnail);
        // The app icon shows as a placeholder until the drawable is loaded into the thumbnail.
        Picasso.with(getContext()).load(imageResource).placeholder(R.drawable.icon).into(imgThumbanail);
        Button btnDail = dailogView.findViewById(R.id.btn_dail);
        btnDail.setText("Click Here");
        Button btnShare = dailogView.findViewById(R.id.btn_share);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below API 23, storage permission is granted at install, so sharing goes ahead
                // directly. On newer versions a missing permission only triggers the request, and
                // the user must tap share again after granting it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    share(serviceItem.getMainHeading(),imageResource);
                } else {
                    if (checkPermission()) {
                        share(serviceItem.getMainHeading(),imageResource);
                    } else {
                        requestPermission();
                    }
                }
                // The dialog is dismissed in every case, including when only a permission request
                // was made.
                dialog.dismiss();
            }
        });
        // Icon choice: a subheading containing "SMS" gets the SMS logo, one containing "Phone"
        // gets the contact icon, and anything else, such as "Via Whatsapp", gets the messaging
        // logo. The click handler below tests in the same order.
        if (serviceItem.getSubHeading().contains("SMS")){
            btnDail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sms_logo,0,0,0);
        }else if (serviceItem.getSubHeading().contains("Phone")){
            btnDail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.contact,0,0,0);
        }else{
            btnDail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.whatsapp_logo,0,0,0);
        }
        btnDail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (serviceItem.getSubHeading().contains("SMS")){
                    smsSend();
                }else if (serviceItem.getSubHeading().contains("Phone")){
                    phoneDialler();
                }else if(serviceItem.getMainHeading().contains("Mureed")){
                    sendMessageToWhatsApp(activity,"+920000000001");
                }else if(serviceItem.getMainHeading().contains("Istikhara")){
                    sendMessageToWhatsApp(activity,"+920000000002");
                }
            }
        });
        ImageView btnCancel = dailogView.findViewById(R.id.btn_close);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void requestPermission() {
        // Asked by the fragment, so that the answer comes to this fragment.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.REQUEST_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only answers to this fragment's request code are handled, and an empty result array, as
        // from an interrupted request, is ignored.
        if (requestCode == Constants.REQUEST_PERMISSION_CODE) {

            if (grantResults.length > 0) {
                // Only the first result is read because exactly one permission is requested.
                boolean writePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (writePermission) {
                    Log.d("PERMISSION", "Permission Allow");
                } else {
                    showToast("Permission Denied...");
                }

            }
        }
    }

    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }
    private void share( String title,int imageResource){
        // The drawable is decoded to a bitmap because insertImage stores a bitmap.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageResource);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // Each call adds a new entry to the device's images. This write is why storage permission
        // is checked on API 23 and above. A null path means the image was not saved.
        String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, title, null);
        if (path == null) {
            showToast("Image could not be shared");
            return;
        }
        Uri imageUri = Uri.parse(path);
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        // A chooser is always shown, titled with the entry's heading, so the user picks the
        // receiving app.
        startActivity(Intent.createChooser(intent, title));
    }

    private void smsSend(){
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The sms: URI opens a messaging app with the number filled in; nothing is sent until the
        // user sends it.
        i.setData(Uri.parse("sms:00000000001"));
        startActivity(i);
    }

    private void phoneDialler(){
        // ACTION_DIAL only fills in the dialler and needs no call permission, unlike ACTION_CALL.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + "00000000003"));
        startActivity(intent);
    }

    private void sendMessageToWhatsApp(Activity activity, String phoneNumber) {
        String url = "https://api.whatsapp.com/send?phone=" + phoneNumber;
        PackageManager packageManager = activity.getPackageManager();
        Intent i = new Intent(Intent.ACTION_VIEW);

        try {
            // With the package set, resolveActivity returns null when that app is not installed,
            // so a toast is shown instead of an ActivityNotFoundException. The click-to-chat URL
            // carries the phone number.
            i.setPackage("com.whatsapp");
            i.setData(Uri.parse(url));
            if (i.resolveActivity(packageManager) != null) {
                startActivity(i);
            } else {
                showToast("App is not install..");
            }
        } catch (Exception e) {
            // Any failure in parsing the URL or starting the activity is only logged.
            e.printStackTrace();
        }
    }
}
