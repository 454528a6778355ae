/*
 * Lists downloaded books with title, author, page count and cover, plus buttons to delete or share
 * each one. A tap on the title, the description block or the cover reports the row position
 * through the optional onClickListner. Delete first asks for confirmation. It then removes the
 * download record through ClientDBManager, deletes the PDF from whichever folder SDCardManager
 * reports, drops the item from the shared list and rebinds all rows. Share sends the book's name
 * and URL as plain text through an ACTION_SEND intent.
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
import com.telnero.Rohani_Ilaj_Istikhara.models.BookItems;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.Common;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.SDCardManager;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DownloadBookAdapter extends RecyclerView.Adapter<DownloadBookAdapter.ViewHolder> {

    private Context mContext;
    private List<BookItems> bookItems;
    /**
     * May be null, and each tap handler checks it before calling it.
     */
    private onClickListner onClick;

    public DownloadBookAdapter(Context mContext, List<BookItems> bookItems, onClickListner onClick) {
        this.mContext = mContext;
        this.bookItems = bookItems;
        this.onClick = onClick;
    }

    @NonNull
    @Override
    public DownloadBookAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcy_down_item_book, parent, false);
        return new DownloadBookAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DownloadBookAdapter.ViewHolder holder, final int position) {
        BookItems book = bookItems.get(position);
        holder.nameText.setText(book.getNameRoman());
        holder.authorText.setText("Author : " + book.getWriter());
        holder.pageText.setText("Pages : " + String.valueOf(book.getPages()));

        // into() cancels any earlier Picasso load for this thumbnail, so a recycled row shows this
        // book's cover.
        Picasso.with(mContext).load(book.getBookImage())
                .placeholder(R.drawable.place_holder).into(holder.img_thumbnail);
        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured at bind time, and the confirmation dialog uses it
                // to find the item to delete.
                deleteBook(position);
            }
        });

        holder.img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // book is effectively final, so the anonymous listener captures this row's name
                // and URL for the share text.
                shareMediaLink(book.getNameRoman(), book.getBookUrl());
            }
        });

        // The title, the text block and the cover all lead to the same callback, while the share
        // and delete icons have their own handlers.
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null)
                    onClick.onItemClick(position);
            }
        });

        holder.layout_descrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null)
                    onClick.onItemClick(position);
            }
        });

        holder.img_thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null)
                    onClick.onItemClick(position);
            }
        });


    }

    @Override
    public int getItemCount() {
        return bookItems != null ? bookItems.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameText, authorText, pageText;
        ImageView img_thumbnail, img_share, img_delete;
        LinearLayout layout_descrip;

        ViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tvTittle);
            authorText = view.findViewById(R.id.tvAuthor);
            pageText = view.findViewById(R.id.tvPages);

            img_thumbnail = view.findViewById(R.id.img_thumbail_book);
            img_share = view.findViewById(R.id.img_share);
            img_delete = view.findViewById(R.id.img_delete);

            layout_descrip = view.findViewById(R.id.layoutDescrip);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {


        }

    }

    /**
     * Only the Yes button removes anything; No just cancels the dialog.
     */
    private void deleteBook(final int pos) {
        new AlertDialog.Builder(mContext, R.style.MyAlertDialogStyle)
                .setTitle(" Delete")
                .setMessage("Do you want to Delete this Pdf Book?")
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                     // The database record, keyed by the book id and the BOOK download type, is
                     // removed before the file, so if the file step throws, the record is already
                     // gone.
                     ClientDBManager.getInstance(mContext)
                                .deleteDownload(bookItems.get(pos).getId(), DownloadType.BOOK.getValue());
                        // The file name is the book's normal name plus ".pdf", so "Ilaj" becomes
                        // "Ilaj.pdf". If SDCardManager reports that file under
                        // Constants.MEDIA_PATH_PDF, that path is used. Otherwise the path is built
                        // in the app's external Downloads folder without checking that the file
                        // exists there.
                        String mediaFile = SDCardManager.isMediaDownloaded(bookItems.get(pos).getNameNormal() + ".pdf", Constants.MEDIA_PATH_PDF) ? SDCardManager.getMediaPath(bookItems.get(pos).getNameNormal() + ".pdf", Constants.MEDIA_PATH_PDF) : SDCardManager.getMediaPath(bookItems.get(pos).getNameNormal() + ".pdf", mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                                .getAbsolutePath());

                        Common.deleteDownloadedFile(mediaFile);
                        // This list is the same object the caller passed in, so the caller's list
                        // shrinks too. notifyDataSetChanged then rebinds every row, which
                        // recaptures positions that shifted after the removal.
                        bookItems.remove(pos);
                        notifyDataSetChanged();


                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        })
                .setIcon(R.mipmap.ic_launcher)
                .show();
    }

    /**
     * The shared text is the title, a fixed phrase, a line break and then the link.
     * FLAG_ACTIVITY_SINGLE_TOP is set on the intent.
     */
    private void shareMediaLink(String title, String sharelink) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        shareIntent.putExtra(Intent.EXTRA_TEXT, title + " An Inspiring Resala of Rohani Ilaj  \n" + sharelink);
        // Started directly without a chooser, so the system resolves which app receives the text.
        mContext.startActivity(shareIntent);
    }

}
