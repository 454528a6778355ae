/*
 * Shows downloaded media in a RecyclerView and handles each row's actions. onBindViewHolder fills
 * the text, thumbnail and favorite icon, then wires delete, favorite, share and open taps. Delete
 * asks for confirmation, then removes the database record and the file on disk, drops the item
 * from the shared list and refreshes. Favorite taps turn the DownloadItem into a MediaItems record
 * through setMediaRecord and pass it to the ClientDBManager singleton, whose answer picks the
 * icon. Thumbnail and detail taps both report the row position to the optional onClickListner.
 */
package com.telnero.Rohani_Ilaj_Istikhara.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.telnero.Rohani_Ilaj_Istikhara.R;
import com.telnero.Rohani_Ilaj_Istikhara.constants.Constants;
import com.telnero.Rohani_Ilaj_Istikhara.database.ClientDBManager;
import com.telnero.Rohani_Ilaj_Istikhara.enums.DownloadType;
import com.telnero.Rohani_Ilaj_Istikhara.interfaces.onClickListner;
import com.telnero.Rohani_Ilaj_Istikhara.models.DownloadItem;
import com.telnero.Rohani_Ilaj_Istikhara.models.MediaItems;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.Common;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.SDCardManager;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DownloadMediaAdapter  extends RecyclerView.Adapter<DownloadMediaAdapter.ViewHolder> {

    private Context mContext;
    /**
     * This is the caller's own list, stored by reference, so removals in deleteMedia also shrink
     * the list the caller holds.
     */
    private List<DownloadItem> mediaItems;
    /**
     * May be null; both open-item taps check it before calling it.
     */
    private onClickListner onClick;
    /**
     * Singleton fetched once. Each bind reads favorite state from it, and each favorite tap
     * toggles state through it.
     */
    private  ClientDBManager cdb;
    public DownloadMediaAdapter(Context context, List<DownloadItem> data, onClickListner clickListner){
        this.mContext = context;
        this.mediaItems = data;
        this.onClick = clickListner;
        cdb=ClientDBManager.getInstance(context);
    }

    @NonNull
    @Override
    public DownloadMediaAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcy_down_item_media, parent, false);
        return new DownloadMediaAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DownloadMediaAdapter.ViewHolder holder, int position) {

        holder.nameText.setText(mediaItems.get(position).getFile_name());
        // Concatenating with an empty string turns the value into a String. setText then shows it
        // as text; an int passed directly would be taken as a string resource id.
        holder.durationText.setText(mediaItems.get(position).getFile_duation()+"");
        holder.sizeText.setText(mediaItems.get(position).getFile_size()+"");
         // The placeholder shows until Picasso finishes loading the thumbnail URL into the view.
         Picasso.with(mContext)
                .load(mediaItems.get(position).getFile_image())
                .placeholder(R.drawable.place_holder)
                .into(holder.img_thumbnail);
        // Favorite state is looked up by the item's book id. Both branches set an icon because a
        // recycled holder otherwise keeps the previous row's star.
        if (cdb.isFavMedia(mediaItems.get(position).getBook_id())) {
            holder.img_favorite.setImageResource(R.drawable.star);
        } else {
            holder.img_favorite.setImageResource(R.drawable.fav);
        }

        // Listeners are set again on every bind so that a recycled holder acts on the position of
        // the row it now shows.
        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMedia(position);
            }
        });

        holder.img_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // doFavorite changes only this row's icon in place; the adapter is not notified.
                doFavorite(setMediaRecord(mediaItems.get(position)), holder.img_favorite);
            }
        });
        holder.img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMediaLink(mediaItems.get(position).getFile_name(),mediaItems.get(position).getFile_url());
            }
        });
        // The thumbnail and the detail area both lead to the same item-open callback.
        holder.img_thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClick !=null)
                {
                    onClick.onItemClick(position);
                }
            }
        });

        holder.layout_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClick !=null)
                {
                    onClick.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {

        if(mediaItems != null)
        {
            return mediaItems.size();
        }
        return 0;
    }


    /**
     * Caches the row's child views so that binding does not search the layout each time. The
     * whole-row click handler is empty; actions come from the listeners set on individual views in
     * onBindViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameText,sizeText,durationText;
        ImageView btnPlay,img_thumbnail ,img_share ,img_favorite,img_delete;
        LinearLayout layout_detail;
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
            layout_detail  =itemView.findViewById(R.id.layoutDetail);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }
    /**
     * Shows a yes/no dialog. Yes deletes the VIDEO-type download record for the item's book id,
     * deletes its file, removes the item and refreshes every row. No cancels the dialog and
     * changes nothing.
     */
    private void deleteMedia(final int pos)
    {
        new AlertDialog.Builder(mContext,R.style.MyAlertDialogStyle)
                .setTitle(" Delete")
                .setMessage("Do you want to Delete this Media?")
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The record and file steps both read the item from mediaItems, so the
                        // list removal has to come after both of them.
                        ClientDBManager.getInstance
                                (mContext).deleteDownload(
                                mediaItems.get(pos).getBook_id(),
                                DownloadType.VIDEO.getValue());
                        // The path is the file under MEDIA_PATH_MP4 if there, else under the app's Downloads directory.
                        Common.deleteDownloadedFile(SDCardManager.isMediaDownloaded(mediaItems.get(pos).getFile_name(), Constants.MEDIA_PATH_MP4) ?
                                SDCardManager.getMediaPath(mediaItems.get(pos).getFile_name(),
                                        Constants.MEDIA_PATH_MP4) :
                                SDCardManager.getMediaPath(mediaItems.get(pos).getFile_name(),
                                        mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath())
                        );
                        // Removing an item shifts later items down by one. notifyDataSetChanged
                        // rebinds every row so the listeners capture the new positions.
                        mediaItems.remove(pos);
                        notifyDataSetChanged();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                })
                .setIcon(R.mipmap.ic_launcher)
                .show();
    }
    /**
     * favoriteMedia's boolean result picks the icon: true shows the star, false shows the fav
     * outline.
     */
    private void doFavorite(MediaItems model,ImageView img_favorite)
    {
        if(cdb.favoriteMedia(model)) {
            img_favorite.setImageResource(R.drawable.star);
        }else
        {
            img_favorite.setImageResource(R.drawable.fav);
        }

    }

    /**
     * Builds a plain-text ACTION_SEND intent whose text is the title, a fixed caption line and the
     * URL on separate lines. It is started directly, without a chooser.
     */
    private void shareMediaLink(String title,String url)
    {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        sendIntent.putExtra(Intent.EXTRA_TEXT, title + "\nAn Inspiring Video of Roohani Elaj  \n"+ url);
        mContext.startActivity(sendIntent);
    }


    /**
     * Maps a DownloadItem onto the MediaItems shape that favoriteMedia takes: book id becomes the
     * media id, the file name, image, url, duration and size fields carry across, and type is
     * fixed at 0.
     */
    private MediaItems setMediaRecord(DownloadItem downloadItem)
    {
       MediaItems model = new MediaItems();

       model.setMediaId(downloadItem.getBook_id());
       model.setName(downloadItem.getFile_name());
       model.setThumbnail(downloadItem.getFile_image());
       model.setUrl(downloadItem.getFile_url());
       model.setDuration(downloadItem.getFile_duation());
       model.setSize(downloadItem.getFile_size());
       model.setType(0);

       return model;
    }


}
