/*
 * Lists image posts from UpdateImages, showing each title with a thumbnail that comes from a local
 * thumb_ file if present, otherwise from the image URL through Picasso. The favorite star reads
 * and writes post state in ClientDBManager, keyed by the post's image number. Tapping the
 * thumbnail puts a CategoryImage on its shared instance and opens ImageGalleryActivity with a
 * shared-element transition. Tapping share fetches a thumbnail through Thumbnail and shares its
 * file with Common.shareImage.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.telnero.Rohani_Ilaj_Istikhara.models.UpdateImages;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.Common;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.Thumbnail;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class UpdateAdapter extends RecyclerView.Adapter<UpdateAdapter.ViewHolder> {

    /**
     * Held as an Activity, not a plain Context, because the scene transition in the thumbnail
     * click needs one.
     */
    private Activity mContext;
    private List<UpdateImages> updateItems;
    private onClickListner onClick;

    private ClientDBManager db;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameText;
        ImageView img_thumbnail, img_share, img_favorite, img_delete;

        ViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tv_name);
            img_thumbnail = view.findViewById(R.id.update_img);
            img_share = view.findViewById(R.id.share_click);
            img_favorite = view.findViewById(R.id.fav_click);
            img_delete = view.findViewById(R.id.del_click);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }
    }

    public UpdateAdapter(Activity activity, List<UpdateImages> updateItems, onClickListner onClick) {
        this.mContext = activity;
        this.updateItems = updateItems;
        this.onClick = onClick;
        db = ClientDBManager.getInstance(mContext);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcy_item_update, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final UpdateImages update = updateItems.get(position);
        holder.nameText.setText(update.getImgTitle());

        // The cached file is decoded on the main thread during the bind; a missing or undecodable
        // file yields null and falls through to the network load.
        Bitmap myBitmap = getImage(update);
        if (myBitmap != null) {
            // A request this recycled row started for an earlier item must not overwrite it.
            Picasso.with(mContext).cancelRequest(holder.img_thumbnail);
            holder.img_thumbnail.setImageBitmap(myBitmap);
        } else {
            Picasso.with(mContext).load(update.getImgUrl())
                    .placeholder(R.drawable.icon)
                    .into(holder.img_thumbnail);
        }

        // Both branches set an icon so a recycled row never keeps the state of an earlier post.
        if (db.isFavoritePost(update.getImgNo()))
            holder.img_favorite.setImageResource(R.drawable.star);
        else
            holder.img_favorite.setImageResource(R.drawable.fav);

        holder.img_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State is read again at click time rather than taken from the bind, so repeated
                // taps alternate between writing 1 and 0 and the icon matches what was written.
                if (db.isFavoritePost(update.getImgNo())) {
                    db.postFavorite(update.getImgNo(), 0);
                    holder.img_favorite.setImageResource(R.drawable.fav);
                } else {
                    db.postFavorite(update.getImgNo(), 1);
                    holder.img_favorite.setImageResource(R.drawable.star);
                }
            }
        });


        holder.img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickForShare(update.getImgTitle(), update.getImgUrl(), holder.img_thumbnail);
            }
        });

        holder.img_thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryImage categoryImage = new CategoryImage();
                categoryImage.setId(update.getId());
                categoryImage.setTitle(update.getImgTitle());
                categoryImage.setImageUrl(update.getImgUrl());
                // The selected post is stored on the shared CategoryImage instance, not in the
                // intent, and is set before the activity is started.
                CategoryImage.getInstance().setModel(categoryImage);

                Intent intent = new Intent(mContext, ImageGalleryActivity.class);
                intent.putExtra("type", "post");
                intent.putExtra("type", "");
                // REORDER_TO_FRONT brings an existing ImageGalleryActivity in the task forward
                // instead of starting a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // The tapped thumbnail is paired with the transition_name_image string so the
                // transition animates from it as a shared element.
                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeSceneTransitionAnimation(mContext,

                                new Pair<View, String>(v,
                                        mContext.getResources().getString(R.string.transition_name_image)));

                ActivityCompat.startActivity(mContext, intent, options.toBundle());

            }
        });
    }

    /**
     * Looks for a cached thumbnail named from the image number, so imgNo 42 maps to thumb_42.jpg
     * in MEDIA_PATH_THUMBS; returns null when the file is absent.
     */
    private Bitmap getImage(UpdateImages image) {
        String name = "thumb_" + image.getImgNo() + ".jpg";
        File file = new File(Constants.MEDIA_PATH_THUMBS, name);
        if (file.exists()) {
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return updateItems != null ? updateItems.size() : 0;
    }


    /**
     * Sharing needs a local thumbnail file. getThumbnail is asked for it first, then
     * getThumbnailPath is checked. A null path means the file is not ready yet, so only a toast
     * asking the user to wait is shown instead of a share.
     */
    private void clickForShare(String title, String url, ImageView mImageviewImage) {
        Thumbnail.getThumbnail(mContext, url, mImageviewImage, null);
        String thumbFile = Thumbnail.getThumbnailPath(mContext, url);

        if (thumbFile != null) {
            Common.shareImage(thumbFile, title, true, mContext);

        } else
            showToast("Please wait... downloading is in progress");

    }

    private void showToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
    }

}
