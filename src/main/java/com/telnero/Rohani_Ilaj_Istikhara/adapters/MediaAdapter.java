/*
 * Lists media entries from AppListMediaResponse objects, showing name, duration, size and a
 * thumbnail loaded by Picasso. Each row also shows favorite and download state, read at bind time.
 * Favorite state lives in the ClientDBManager instance taken in the constructor, and download
 * state is a file check through SDCardManager. Taps on the share icon send a text share, taps on
 * the star write a MediaItems record built by setMediaRecord, and taps on layoutClick pass the
 * position to the onClickListner.
 */
package com.telnero.Rohani_Ilaj_Istikhara.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telnero.Rohani_Ilaj_Istikhara.R;
import com.telnero.Rohani_Ilaj_Istikhara.constants.Constants;
import com.telnero.Rohani_Ilaj_Istikhara.database.ClientDBManager;
import com.telnero.Rohani_Ilaj_Istikhara.interfaces.onClickListner;
import com.telnero.Rohani_Ilaj_Istikhara.models.AppListMediaResponse;
import com.telnero.Rohani_Ilaj_Istikhara.models.MediaItems;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.SDCardManager;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.ViewHolder> {

    private Context mContext;
    private List<AppListMediaResponse> mediaItems;
    private onClickListner onClick;
    /**
     * Database handle used both to read favorite state when binding and to write it when the star
     * is tapped.
     */
    private ClientDBManager cdb;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameText,
                sizeText,
                durationText;
        ImageView img_thumbnail,
                img_share, img_favorite, img_delete, btnPlay;

        LinearLayout layoutClick;

        ViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tv_name);
            sizeText = view.findViewById(R.id.tv_size);
            durationText = view.findViewById(R.id.tv_duration);
            img_thumbnail = view.findViewById(R.id.media_img);
            img_share = view.findViewById(R.id.share_click);
            img_favorite = view.findViewById(R.id.fav_click);
            img_delete = view.findViewById(R.id.del_click);
            btnPlay = view.findViewById(R.id.btn_play);
            layoutClick = view.findViewById(R.id.layoutClick);

            view.setOnClickListener(this);
        }

        /**
         * The body is empty, so a tap on the row outside layoutClick and the icons does nothing;
         * item clicks reach the callback only through layoutClick.
         */
        @Override
        public void onClick(View view) {
        }
    }

    public MediaAdapter(Context mContext, List<AppListMediaResponse> mediaItems, onClickListner onClick) {
        this.mContext = mContext;
        this.mediaItems = mediaItems;
        this.onClick = onClick;
        this.cdb = ClientDBManager.getInstance(mContext);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcy_item_media, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final AppListMediaResponse mediaResponse = mediaItems.get(position);
        holder.nameText.setText(mediaResponse.getNameInRoman());
        // Numbers are turned into strings first because TextView.setText(int) would treat them as
        // a string resource id.
        holder.durationText.setText("" + mediaResponse.getDuration());
        holder.sizeText.setText(mediaResponse.getFileSize() + "");
        Picasso.with(mContext).load(mediaResponse.getThumbnailUrl())
                .placeholder(R.drawable.place_holder)
                .into(holder.img_thumbnail);

        // Both branches set an icon because holders are recycled; without the else a row could
        // keep the star from an earlier favorite item.
        if (cdb.isFavMedia(mediaResponse.getId())) {
            holder.img_favorite.setImageResource(R.drawable.star);
        }else{
            holder.img_favorite.setImageResource(R.drawable.fav);
        }

        // The file name is the roman name plus .mp4, so an item named Ayat checks for Ayat.mp4
        // under MEDIA_PATH_MP4; a present file shows the play icon, otherwise the download icon.
        if (SDCardManager.isMediaDownloaded(mediaResponse.getNameInRoman() + ".mp4", Constants.MEDIA_PATH_MP4))
            holder.btnPlay.setImageResource(R.drawable.play);
        else holder.btnPlay.setImageResource(R.drawable.down_media);

        holder.img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMediaLink(mediaResponse.getNameInRoman(), mediaResponse.getMediaUrl());
            }
        });

        holder.img_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFavorite(mediaResponse, holder.img_favorite);
            }
        });

        holder.layoutClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
                    onClick.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mediaItems != null ? mediaItems.size() : 0;
    }

    /**
     * The icon follows the boolean that favoriteMedia returns: true shows the star and false the
     * plain icon, so the database call decides the new state.
     */
    private void doFavorite(AppListMediaResponse mediaResponse, ImageView img_fav) {

        if (cdb.favoriteMedia(setMediaRecord(mediaResponse)))
            img_fav.setImageResource(R.drawable.star);
        else
            img_fav.setImageResource(R.drawable.fav);
    }

    private void shareMediaLink(String name, String link) {

        // The shared text is three lines: the name, a fixed phrase and the media link.
        String Text = name + "\n" + "An Inspiring Video of Roohani Elaj  " + "\n" + link;
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity, such as
        // an application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_TEXT, Text);
        mContext.startActivity(intent);
    }
	
	/**
	 * Copies the response fields into a MediaItems record for the database, with type fixed at 0.
	 */
	private MediaItems setMediaRecord(AppListMediaResponse mRecord) {
		MediaItems mr = new MediaItems();
		mr.setMediaId(mRecord.getId());
		mr.setName(mRecord.getNameInRoman());
		mr.setThumbnail(mRecord.getThumbnailUrl());
		mr.setUrl(mRecord.getMediaUrl());
		mr.setDuration(mRecord.getDuration());
		mr.setSize(mRecord.getFileSize());
		mr.setType(0);

		return mr;
	}
	
	
    private void showToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
    }
}
