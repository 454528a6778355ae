/*
 * Shows media categories in a RecyclerView, each row with the category's media type as its title
 * and a remote image fetched by Picasso. The image address is not read from the category but built
 * from a fixed prefix and the category id. A row tap passes the holder's current adapter position
 * to the onClickListner, if one was given.
 */
package com.telnero.Rohani_Ilaj_Istikhara.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telnero.Rohani_Ilaj_Istikhara.R;
import com.telnero.Rohani_Ilaj_Istikhara.interfaces.onClickListner;
import com.telnero.Rohani_Ilaj_Istikhara.models.CategoryResponse;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MediaCategoryAdapter extends RecyclerView.Adapter<MediaCategoryAdapter.ViewHolder> {

    private Context mContext;
    private List<CategoryResponse> categoryResponseList;
    private onClickListner onClick;

    public MediaCategoryAdapter(Context context, List<CategoryResponse> categoryResponseList, onClickListner onClick) {
        this.mContext = context;
        this.categoryResponseList = categoryResponseList;
        this.onClick = onClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcy_item_media_catgeory, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final CategoryResponse category = categoryResponseList.get(position);
        // Only the id varies, so a category with id 7 gets an address ending in 7.jpg.
        String imagePath = "https://cdn.app-media.example/mobile/static/images/apps/111/" + category.getId() + ".jpg";
        holder.nameText.setText(category.getMediaType());
        Picasso.with(mContext).load(imagePath)
                .placeholder(R.drawable.icon)
                .into(holder.img_thumbnail);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return categoryResponseList != null ? categoryResponseList.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameText;
        ImageView img_thumbnail;

        ViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tvTitle);
            img_thumbnail = view.findViewById(R.id.imgThumbnail);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onClick != null) {
                // getAdapterPosition gives the position at click time; it is
                // RecyclerView.NO_POSITION when the holder no longer maps to an item, and that
                // value is passed on as is.
                onClick.onItemClick(getAdapterPosition());
            }
        }
    }
}
