/*
 * Binds a list of CategoryImage records into RecyclerView rows, each showing a title, a thumbnail
 * and favorite, download and share icons. A row's thumbnail comes from a JPEG already saved under
 * MEDIA_PATH_THUMBS and named from the item id; if no such file exists, Picasso loads the image
 * from the item's URL. The favorite icon is read from and toggled through ClientDBManager. The
 * download icon checks the storage permission and connectivity, starts Thumbnail.downloadThumbnail
 * and records a download entry. Tapping the thumbnail or share icon puts the item in the
 * CategoryImage singleton and then opens ImageGalleryActivity with a shared-element transition, so
 * that activity reads its model from the singleton.
 */
package com.telnero.Rohani_Ilaj_Istikhara.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.telnero.Rohani_Ilaj_Istikhara.R;
import com.telnero.Rohani_Ilaj_Istikhara.activities.ImageGalleryActivity;
import com.telnero.Rohani_Ilaj_Istikhara.constants.Constants;
import com.telnero.Rohani_Ilaj_Istikhara.database.ClientDBManager;
import com.telnero.Rohani_Ilaj_Istikhara.enums.DownloadType;
import com.telnero.Rohani_Ilaj_Istikhara.interfaces.onClickListner;
import com.telnero.Rohani_Ilaj_Istikhara.models.CategoryImage;
import com.telnero.Rohani_Ilaj_Istikhara.models.DownloadItem;
import com.telnero.Rohani_Ilaj_Istikhara.models.GalleryItems;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.Common;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.Thumbnail;
import com.rey.material.widget.ProgressView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class WazaifAdapter extends RecyclerView.Adapter<WazaifAdapter.ViewHolder> {

    /**
     * Must be an Activity, not just a Context, because requestPermissions and
     * makeSceneTransitionAnimation both take an Activity.
     */
    private Activity mContext;
    /**
     * May be null, in which case getItemCount reports zero rows and onBindViewHolder is never
     * reached.
     */
    private List<CategoryImage> wazaifItems;
    /**
     * Called with the bound row position every time a download icon is tapped, before the
     * permission or network checks run.
     */
    private onClickListner onClick;

    public WazaifAdapter(Activity mContext, List<CategoryImage> wazaifItems, onClickListner onClick) {
        this.mContext = mContext;
        this.wazaifItems = wazaifItems;
        this.onClick = onClick;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
        // lets the row's layout params resolve against it.
        View view = inflater.inflate(R.layout.rcy_item_wazaif, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // Every listener set below captures this item, so each bind replaces the listeners a
        // recycled holder carried for its previous item.
        final CategoryImage wazaif = wazaifItems.get(position);

        holder.nameText.setText(wazaif.getTitle());

        // Decodes the saved file on the main thread during the bind. A null result means there is
        // no file or it could not be decoded, and the row then falls back to loading from the
        // network.
        Bitmap bmp = getImage(wazaif);
        if (bmp != null) {
            // A request this recycled row started for an earlier item must not overwrite it.
            Picasso.with(mContext).cancelRequest(holder.img_thumbnail);
            holder.img_thumbnail.setImageBitmap(bmp);
        } else {
            //download image
            Picasso.with(mContext).
                    load(wazaif.getImageUrl())
                    .placeholder(R.drawable.icon)
                    .into(holder.img_thumbnail);
        }

        // Read from the database on every bind so a recycled row never keeps the star of the item
        // it showed before.
        boolean isFav = ClientDBManager.getInstance(mContext).isFavGallery(wazaif.getId());
        if (isFav) {
            holder.img_favorite.setImageResource(R.drawable.star);
        } else {
            holder.img_favorite.setImageResource(R.drawable.fav);
        }

        holder.img_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalleryItems model = new GalleryItems();
                model.setImageId(wazaif.getId());
                model.setName(wazaif.getTitle());
                model.setUrl(wazaif.getImageUrl());
                // The boolean returned after the change decides the icon: true shows the star,
                // false the plain icon. Only this row's view is updated; the adapter is not
                // notified.
                boolean isFav = ClientDBManager.getInstance(mContext).favoriteGallery(model);
                if (isFav) {
                    holder.img_favorite.setImageResource(R.drawable.star);
                } else {
                    holder.img_favorite.setImageResource(R.drawable.fav);
                }
            }
        });


        holder.img_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener hears about the tap even when the permission is missing or the
                // device is offline.
                onClick.onItemClick(position);

                if (checkPermission()) {

                    if (Common.isOnline(mContext)) {
                        // Uses the same naming as getImage. For example, id 42 gives thumb_42.jpg
                        // under MEDIA_PATH_THUMBS. If that file exists, the item is treated as
                        // already downloaded and nothing is started.
                        String file_name = Constants.THUMBNAIL_NAME + wazaif.getId() + ".jpg";
                        File thumbnailFile = new File(Constants.MEDIA_PATH_THUMBS, file_name);
                        if (thumbnailFile.exists()) {
                            showToast("Wazaif is exists");
                        } else {
                            Thumbnail.downloadThumbnail(mContext, wazaif, holder.pView);
                            showToast("Downloading start");
                            // The record is written right after the download call. It stores the
                            // item title, the remote URL and the path where the thumbnail file is
                            // expected.
                            addGallery(wazaif.getId(), wazaif.getTitle(), wazaif.getImageUrl(), thumbnailFile.getAbsolutePath());
                            // The icon stays disabled for 2000 ms to absorb repeated taps. The
                            // Handler is created here on the main thread, so the re-enable also
                            // runs on that thread.
                            holder.img_download.setEnabled(false);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    holder.img_download.setEnabled(true);
                                }
                            }, 2000);
                        }
                    } else {
                        // show toast
                        showToast(mContext.getResources().getString(R.string.no_internet));
                    }

                } else {
                    // The outcome goes to the Activity's onRequestPermissionsResult with
                    // REQUEST_PERMISSION_CODE. This tap does not retry the download after
                    // permission is granted.
                    requestPermission();
                }

            }
        });

        holder.img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The gallery gets the item through this singleton, not the intent, so it must be
                // set before startActivity.
                CategoryImage.getInstance().setModel(wazaif);
                Intent intent = new Intent(mContext, ImageGalleryActivity.class);
                // This "share" extra is the only difference from the thumbnail handler below,
                // which passes an empty type.
                intent.putExtra("type", "share");
                // REORDER_TO_FRONT brings an existing ImageGalleryActivity instance forward
                // instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        mContext,

                        // Now we provide a list of Pair items which contain the view we can transitioning
                        // from, and the name of the view it is transitioning to, in the launched activity
                        new Pair<View, String>(view,
                                mContext.getResources().getString(R.string.transition_name_image)));

                // Now we can start the Activity, providing the activity options as a bundle
                ActivityCompat.startActivity(mContext, intent, activityOptionsCompat.toBundle());
            }
        });


        holder.img_thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sets the same singleton model as the share path, so whichever row was tapped
                // last decides what the gallery shows.
                CategoryImage.getInstance().setModel(wazaif);
                Intent intent = new Intent(mContext, ImageGalleryActivity.class);
                intent.putExtra("type", "");
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        mContext,

                        // Now we provide a list of Pair items which contain the view we can transitioning
                        // from, and the name of the view it is transitioning to, in the launched activity
                        new Pair<View, String>(view,
                                mContext.getResources().getString(R.string.transition_name_image)));

                // Now we can start the Activity, providing the activity options as a bundle
                ActivityCompat.startActivity(mContext, intent, activityOptionsCompat.toBundle());
            }
        });

    }

    private void requestPermission() {
        // Requests only WRITE_EXTERNAL_STORAGE, the single permission that checkPermission tests.
        mContext.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                Constants.REQUEST_PERMISSION_CODE);
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is granted. The download handler does nothing
     * but request the permission until this returns true.
     */
    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns the decoded bitmap of the saved thumbnail, or null when the file is absent.
     * BitmapFactory.decodeFile also returns null for a file it cannot decode.
     */
    private Bitmap getImage(CategoryImage wazaif) {
        String file_name = Constants.THUMBNAIL_NAME + wazaif.getId() + ".jpg";
        File thumbnailFile = new File(Constants.MEDIA_PATH_THUMBS, file_name);
        if (thumbnailFile.exists()) {
            return BitmapFactory.decodeFile(thumbnailFile.getAbsolutePath());
        } else {
            return null;
        }
    }


    /**
     * Builds a download record with the GALLERY type: the item title goes into file_name, the
     * remote URL into file_image and the local path into file_path, with Common's day stamp as the
     * created date.
     */
    private void addGallery(int image_id, String file_name, String file_image, String file_path) {
        DownloadItem downloadItem = new DownloadItem();
        downloadItem.setBook_id(image_id);
        downloadItem.setFile_name(file_name);
        downloadItem.setFile_image(file_image);
        downloadItem.setFile_path(file_path);
        downloadItem.setFile_type(DownloadType.GALLERY.getValue());
        downloadItem.setCreated_date(Common.getDayStamp());
        ClientDBManager.getInstance(mContext).addDownloadImages(downloadItem);
    }


    @Override
    public int getItemCount() {
        // Guards against the null list the constructor accepts.
        if (wazaifItems != null) {
            return wazaifItems.size();
        }
        return 0;
    }


    private String improveURL(String url) {
        return url.replace("http://", "https://");
    }


    /**
     * Looks up the row's child views once when the row layout is inflated, so binding does no
     * findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameText;
        ImageView img_favorite, img_download, img_delete, img_thumbnail, img_share;
        ProgressView pView;

        ViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.tv_name);
            img_thumbnail = itemView.findViewById(R.id.update_img);
            img_share = itemView.findViewById(R.id.share_click);
            img_favorite = itemView.findViewById(R.id.fav_click);
            img_delete = itemView.findViewById(R.id.del_click);
            img_download = itemView.findViewById(R.id.down_click);
            pView = itemView.findViewById(R.id.pView);
            // Registers the holder itself as the whole row's click handler.
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
        }

    }


    private void showToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
    }


}
