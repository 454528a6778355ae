/*
 * Lists favorite media with name, duration, size and thumbnail, plus a play or download icon
 * chosen by whether the file is already on storage. SDCardManager checks for the item name with
 * ".mp4" appended under Constants.MEDIA_PATH_MP4. A row tap reports the holder's adapter position
 * to the optional onClickListner.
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
import com.telnero.Rohani_Ilaj_Istikhara.constants.Constants;
import com.telnero.Rohani_Ilaj_Istikhara.database.ClientDBManager;
import com.telnero.Rohani_Ilaj_Istikhara.interfaces.onClickListner;
import com.telnero.Rohani_Ilaj_Istikhara.models.MediaItems;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.SDCardManager;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FavoriteMediaAdapter extends RecyclerView.Adapter<FavoriteMediaAdapter.ViewHolder> {

    private Context mContext;
    /**
     * This is the caller's list, held by reference and only read here.
     */
    private List<MediaItems> mediaItems;
    private onClickListner onClick;
   private  ClientDBManager cdb;
    public FavoriteMediaAdapter(Context context, List<MediaItems> data, onClickListner clickListner){
        this.mContext = context;
        this.mediaItems = data;
        this.onClick = clickListner;
        cdb=ClientDBManager.getInstance(context);
    }

    @NonNull
    @Override
    public FavoriteMediaAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcy_fav_item_media, parent, false);
        return new FavoriteMediaAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final  FavoriteMediaAdapter.ViewHolder holder, final int position) {

        holder.nameText.setText(mediaItems.get(position).getName());
        // The empty-string concatenation turns duration and size into text, so setText shows the
        // values instead of looking up a resource.
        holder.durationText.setText(mediaItems.get(position).getDuration()+"");
        holder.sizeText.setText(mediaItems.get(position).getSize()+"");

        Picasso.with(mContext)
                .load(mediaItems.get(position).getThumbnail())
                .placeholder(R.drawable.place_holder)//this is optional the image to display while the url image is downloading
                .into(holder.img_thumbnail);

        // The check runs on every bind, so rebinding picks up a newly downloaded file. For
        // example, an item named "Dua" is looked for as "Dua.mp4" in the MP4 media path. The play
        // icon means the file was found; down_media means it was not.
        if(SDCardManager.isMediaDownloaded(mediaItems.get(position).getName()+".mp4",Constants.MEDIA_PATH_MP4)){

            holder.btnPlay.setImageResource(R.drawable.play);
        }else
        {
            holder.btnPlay.setImageResource(R.drawable.down_media);
        }
    }

    @Override
    public int getItemCount() {

        if(mediaItems != null)
        {
            return mediaItems.size();
        }
        return 0;
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameText,sizeText,durationText;
        /**
         * Only btnPlay's image is changed by binding; share, favorite and delete have no listeners
         * in this adapter.
         */
        ImageView btnPlay,img_thumbnail ,img_share ,img_favorite,img_delete;

        ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            sizeText = itemView.findViewById(R.id.tv_size);
            durationText = itemView.findViewById(R.id.tv_duration);
            img_thumbnail = itemView.findViewById(R.id.media_img);
            img_share=itemView.findViewById(R.id.share_click);
            img_favorite=itemView.findViewById(R.id.fav_click);
            img_delete=itemView.findViewById(R.id.del_click);
            btnPlay=itemView.findViewById(R.id.btn_play);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if(onClick !=null)
            {
                // The adapter position is the item's current index, or -1 (NO_POSITION) while a
                // change is pending.
                onClick.onItemClick(this.getAdapterPosition());
            }

        }
    }



}
