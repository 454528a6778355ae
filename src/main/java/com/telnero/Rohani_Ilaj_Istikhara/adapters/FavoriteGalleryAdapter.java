/*
 * Shows favorite gallery images as rows of name plus thumbnail. Tapping a row copies the item's
 * id, name and URL into a CategoryImage, stores it in the CategoryImage singleton, and starts
 * ImageGalleryActivity with a shared-element transition from the tapped view. Only an empty "type"
 * extra travels in the intent itself; the chosen image is passed through the singleton, which is
 * filled before the activity starts.
 */
package com.telnero.Rohani_Ilaj_Istikhara.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.telnero.Rohani_Ilaj_Istikhara.R;
import com.telnero.Rohani_Ilaj_Istikhara.activities.ImageGalleryActivity;
import com.telnero.Rohani_Ilaj_Istikhara.database.ClientDBManager;
import com.telnero.Rohani_Ilaj_Istikhara.interfaces.onClickListner;
import com.telnero.Rohani_Ilaj_Istikhara.models.CategoryImage;
import com.telnero.Rohani_Ilaj_Istikhara.models.GalleryItems;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FavoriteGalleryAdapter   extends RecyclerView.Adapter<FavoriteGalleryAdapter.ViewHolder> {

    /**
     * Typed as Activity rather than Context because makeSceneTransitionAnimation and
     * ActivityCompat.startActivity both require one.
     */
    private Activity mContext;
    private List<GalleryItems> imageItems;
    private onClickListner onClick;
    private  ClientDBManager cdb;

    public FavoriteGalleryAdapter(Activity context, List<GalleryItems> data, onClickListner clickListner){
        this.mContext = context;
        this.imageItems = data;
        this.onClick = clickListner;
        cdb=ClientDBManager.getInstance(context);
    }

    @NonNull
    @Override
    public FavoriteGalleryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcy_fav_item_gallery, parent, false);
        return new FavoriteGalleryAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final  FavoriteGalleryAdapter.ViewHolder holder, final int position) {

        // Each bind sets both name and image, so a recycled row never shows the previous item.
        holder.nameText.setText(imageItems.get(position).getName());

        Picasso.with(mContext)
                .load(imageItems.get(position).getUrl())
                .placeholder(R.drawable.place_holder)//this is optional the image to display while the url image is downloading
                .into(holder.img_thumbnail);

    }

    @Override
    public int getItemCount() {

        if(imageItems != null)
        {
            return imageItems.size();
        }
        return 0;
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameText;
        ImageView img_thumbnail ,img_share ,img_favorite,img_delete;

        ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvName);
            img_thumbnail = itemView.findViewById(R.id.img_thumbnail);
            img_share=itemView.findViewById(R.id.img_share);
            img_favorite=itemView.findViewById(R.id.img_fav);
            img_delete=itemView.findViewById(R.id.img_delete);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {


            CategoryImage model= new CategoryImage();
            // The adapter position maps the tapped holder back to its current item in imageItems.
            GalleryItems image =imageItems.get(this.getAdapterPosition());
            model.setId(image.getImageId());
            model.setTitle(image.getName());
            model.setImageUrl(image.getUrl());
            // The model is set on the shared instance before startActivity so that it is already
            // in place when the gallery screen opens.
            CategoryImage.getInstance().setModel(model);
            Intent intent = new Intent(mContext, ImageGalleryActivity.class);
            intent.putExtra("type", "");
            // With REORDER_TO_FRONT, an existing ImageGalleryActivity in the task is brought
            // forward instead of a second instance being created.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // The tapped view is paired with the transition name string so the animation can match
            // it to the view in the new screen that has the same transition name.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(mContext, new Pair<>(
                            v, mContext.getResources().getString(R.string.transition_name_image)));
            ActivityCompat.startActivity(mContext, intent,options.toBundle());
        }
    }
}
