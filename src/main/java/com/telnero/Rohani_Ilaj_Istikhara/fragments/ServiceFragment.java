/*
 * Lists four fixed services, each with a title, a remote image URL and a drawable. A tap stores a
 * matching local drawable in img and opens a dialog showing the remote image. The dialog's share
 * button checks write permission on API 23 and later, asks for it if needed, and otherwise shares
 * img as a JPEG through MediaStore; the dialog closes in either case. The permission result only
 * reports a denial, so after granting, the user taps share again. shareImage and downloadImage
 * work with cached thumbnails through Thumbnail and Common.
 */
package com.telnero.Rohani_Ilaj_Istikhara.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnero.Rohani_Ilaj_Istikhara.R;
import com.telnero.Rohani_Ilaj_Istikhara.adapters.ServiceAdapter;
import com.telnero.Rohani_Ilaj_Istikhara.constants.Constants;
import com.telnero.Rohani_Ilaj_Istikhara.interfaces.onClickListner;
import com.telnero.Rohani_Ilaj_Istikhara.models.ServiceItem;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.Common;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.Thumbnail;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ServiceFragment extends Fragment {

	private List<ServiceItem>	serviceItems;
	/**
	 * Drawable id chosen by the last tap and read by share; it stays 0 until a tap sets it.
	 */
	int img;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_service, container,
				false);

		RecyclerView recyclerView = rootView
.findViewById(R.id.rcy_service);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
				LinearLayoutManager.VERTICAL, false));

		serviceItems = new ArrayList<>();

		// The order of these items matters, because onItemClick maps positions 0 to 3 to
		// drawables.
		serviceItems.add(new ServiceItem("Become Mureed Via SMS",
                "https://departments.publisher.example/tawizat/images/mureed/become-a-mureed.jpg",R.drawable.mureed_other));

		serviceItems.add(new ServiceItem("Become Mureed Via Whatsapp",
				"https://departments.publisher.example/tawizat/images/mureed_via_whatsapp.jpg",R.drawable.mureed_other));

		serviceItems.add(new ServiceItem("Istikhara Via Phone",
                "https://www.publisher.example/rohaniilaj/resources/img/istakhara_urdu.png",R.drawable.istikhara_other));

        serviceItems.add(new ServiceItem("Istikhara Via Whatsapp",
                "https://departments.publisher.example/tawizat/images/istikhara/istikhara-whatsapp-1.jpg",R.drawable.kaat_other));

		ServiceAdapter serviceAdapter = new ServiceAdapter(getActivity(),
				serviceItems, new onClickListner()
				{

			@Override
			public void onItemClick(int position) {

				// Picks the drawable for share by position, set before the dialog opens so that
				// share sees it.
				if (position==0){
					img = R.drawable.become_a_mureed;}
				else if (position==1){
					img = R.drawable.mureed_via_whatsapp; }
				else if (position==2){
					img= R.drawable.madniphol;}
				else if (position==3){
                    img= R.drawable.istikhara_whatsapp_1;}
				popupMessage(getActivity(), serviceItems.get(position));

			}
		});
		recyclerView.setAdapter(serviceAdapter);

		return rootView;
	}
	/**
	 * Builds a non-cancelable dialog from custom_dailog_service, so only its share and close
	 * buttons close it.
	 */
	private void popupMessage(Activity activity, ServiceItem item) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		LayoutInflater inflater = activity.getLayoutInflater();
		builder.setCancelable(false);
		final View mView = inflater.inflate(R.layout.custom_dailog_service,
				null);
		builder.setView(mView);
		final AlertDialog dialog = builder.create();
		// A transparent window background lets the custom layout's own shape show.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		ImageView img_thumbnail = mView
				.findViewById(R.id.img_thumbnail);

		// set thumbnail image
		Picasso.with(getContext()).load(item.getImgUrl())
				.placeholder(R.drawable.icon).into(img_thumbnail);

		Button btn_share = mView.findViewById(R.id.btn_share);
		btn_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Below API 23 permission is granted at install, so sharing goes ahead without a
				// check.
				if (Build.VERSION.SDK_INT < 23) {
					share(item);
				} else {
					if (checkPermission()) {
						share(item);
					} else {
						requestPermission();
					}
				}
					// Runs after either branch, so the dialog closes even while the permission
					// request is still pending.
					dialog.dismiss();
					}
					});

					ImageView btn_close = mView.findViewById(R.id.btn_close);
					btn_close.setOnClickListener(new View.OnClickListener() {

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

		/**
		 * A granted result does nothing here, so the share only happens when the user taps the
		 * button again.
		 */
		@Override
					public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
				switch (requestCode) {
				case Constants.REQUEST_PERMISSION_CODE:
				if (grantResults.length > 0) {
				boolean writePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
				if (!writePermission) {
				showToast("Permission Denied");
				}
				}

				break;
				}
				}

		/**
		 * True only when WRITE_EXTERNAL_STORAGE is currently granted.
		 */
		public boolean checkPermission() {

				int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if (result == PackageManager.PERMISSION_GRANTED) {
					return true;
				} else {
				  return false;
				    }
				 }

		private void share(ServiceItem item) {
            // Decodes the drawable chosen on tap. insertImage saves it to MediaStore and returns a
            // URI string, which becomes the shared stream, or null when the image is not saved.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), img);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            String path = MediaStore.Images.Media.insertImage(
                            getActivity().getContentResolver(), bitmap,
                            item.getServiceName(), null);
            if (path == null) {
                showToast("Image could not be shared");
                return;
            }
            share.putExtra(
                    Intent.EXTRA_STREAM,
                    Uri.parse(path));
            // The chooser is titled with the service name.
            startActivity(Intent.createChooser(share, item.getServiceName()));
        }
                    /**
                     * Online only; shares the cached thumbnail for img_url if one exists,
                     * otherwise asks the user to wait for it to download.
                     */
                    private void shareImage(String title, String img_url){
                    if(Common.isOnline(getActivity())) {
                    String thumbnailPath = Thumbnail.getThumbnailPath(getActivity(), img_url);
                    if (thumbnailPath != null) {
                    Common.shareImage(thumbnailPath, title, true, getActivity());
                    } else {
                    showToast("Please wait... download first");
                    }
                    }
                    else{
                    showToast(getActivity().getResources().getString(R.string.no_internet));
                    }

                    }

                    /**
                     * Online only; when no cached thumbnail exists, Thumbnail.getThumbnail fetches
                     * it into img_thumbnail, otherwise a toast says it is already there.
                     */
                    private void downloadImage(ImageView img_thumbnail, String img_url){
                    if(Common.isOnline(getActivity())) {
                    String thumbnailPath = Thumbnail.getThumbnailPath(getActivity(), img_url);
                    if (thumbnailPath != null) {
                    showToast("Wazaif is exists");
                    } else {
                    Thumbnail.getThumbnail(getActivity(),img_url, img_thumbnail, null);
                    }
                    }
                    else{
                    showToast(getActivity().getResources().getString(R.string.no_internet));
                    }

                    }

					private void showToast(String msg){
					Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
					}

}
