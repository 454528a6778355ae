/*
 * Lists downloaded gallery images by name and draws each thumbnail from a local file when one
 * exists, otherwise loading it by URL through Picasso. A tap on a row copies that item's id, name
 * and URL into the shared CategoryImage instance. It then opens ImageGalleryActivity with a
 * shared-element transition from the tapped view. The selection travels through that instance,
 * while the intent carries only an empty "type" extra. An Activity is required because the scene
 * transition and ActivityCompat.startActivity need one.
 */
package com.telnero.Rohani_Ilaj_Istikhara.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.telnero.Rohani_Ilaj_Istikhara.R;
import com.telnero.Rohani_Ilaj_Istikhara.activities.ImageGalleryActivity;
import com.telnero.Rohani_Ilaj_Istikhara.constants.Constants;
import com.telnero.Rohani_Ilaj_Istikhara.database.ClientDBManager;
import com.telnero.Rohani_Ilaj_Istikhara.interfaces.onClickListner;
import com.telnero.Rohani_Ilaj_Istikhara.models.CategoryImage;
import com.telnero.Rohani_Ilaj_Istikhara.models.GalleryItems;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class DownloadGalleryAdapter extends RecyclerView.Adapter<DownloadGalleryAdapter.ViewHolder> {

    private Activity mContext;
    private List<GalleryItems> imageItems;
    private ClientDBManager cdb;
    private onClickListner onClick;

    public DownloadGalleryAdapter(Activity mContext, List<GalleryItems> imageItems, onClickListner onClick) {
        this.mContext = mContext;
        this.imageItems = imageItems;
        this.onClick = onClick;
        cdb = ClientDBManager.getInstance(mContext);
    }

    @Override
    public DownloadGalleryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcy_fav_item_gallery, parent, false);
        return new DownloadGalleryAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DownloadGalleryAdapter.ViewHolder holder, final int position) {

        holder.nameText.setText(imageItems.get(position).getName());

        // The cached thumbnail file is decoded on every bind, on the thread that binds the row.
        Bitmap bitmap = getImage(imageItems.get(position));
        if (bitmap != null) {
            // A request this recycled row started for an earlier item must not overwrite it.
            Picasso.with(mContext).cancelRequest(holder.img_thumbnail);
            holder.img_thumbnail.setImageBitmap(bitmap);
        } else {
            // With no local file, Picasso loads from the item's URL, and into() replaces any
            // earlier request for this view.
            Picasso.with(mContext).load(imageItems.get(position).getUrl())
                    .placeholder(R.drawable.place_holder).into(holder.img_thumbnail);
        }
    }

    @Override
    public int getItemCount() {
        return imageItems != null ? imageItems.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameText;
        ImageView img_thumbnail, img_share, img_favorite, img_delete;

        ViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tvName);
            img_thumbnail = view.findViewById(R.id.img_thumbnail);
            img_share = view.findViewById(R.id.img_share);
            img_favorite = view.findViewById(R.id.img_fav);
            img_delete = view.findViewById(R.id.img_delete);
            // The whole row is the tap target, and the handler looks up its item only when tapped.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            CategoryImage categoryImage = new CategoryImage();
            // getAdapterPosition is read at tap time, so it reflects the current list rather than
            // the position at bind time.
            final GalleryItems imageItem = imageItems.get(this.getAdapterPosition());
            categoryImage.setId(imageItem.getImageId());
            categoryImage.setTitle(imageItem.getName());
            categoryImage.setImageUrl(imageItem.getUrl());
            // Hands the selection to the next screen through this shared instance instead of
            // through intent extras.
            CategoryImage.getInstance().setModel(categoryImage);
            Intent intent = new Intent(mContext, ImageGalleryActivity.class);
            intent.putExtra("type", "");
            // REORDER_TO_FRONT brings an existing ImageGalleryActivity forward instead of stacking
            // a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // The tapped row view is paired with the transition_name_image string, which the
            // target screen's view must also carry for the shared-element animation to link them.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(mContext,
                    new Pair<View, String>(v, mContext.getResources().getString(R.string.transition_name_image)));
            ActivityCompat.startActivity(mContext, intent, options.toBundle());
        }

    }

    /**
     * Looks for thumb_<imageId>.jpg in Constants.MEDIA_PATH_THUMBS, so image id 42 gives
     * thumb_42.jpg. It returns null when the file is absent, and decodeFile also returns null when
     * the file cannot be decoded. Either null sends the row to the URL load.
     */
    private Bitmap getImage(GalleryItems item) {
        String imagename = "thumb_" + item.getImageId() + ".jpg";
        File imageFile = new File(Constants.MEDIA_PATH_THUMBS, imagename);
        if (imageFile.exists()) {
            return BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        }
        return null;
    }

}
