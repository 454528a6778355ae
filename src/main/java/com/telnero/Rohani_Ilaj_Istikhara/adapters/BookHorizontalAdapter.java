/*
 * Binds a list of BookItems into horizontal rows that show the cover, roman title, author,
 * publisher, page count and created date. Picasso fetches each cover and shows a placeholder while
 * it loads. A tap on a row passes that row's position to the onClickListner given to the
 * constructor, so the caller resolves the book from its own list. The list is held by reference,
 * so changes the caller makes appear once it notifies the adapter.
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
import com.telnero.Rohani_Ilaj_Istikhara.models.BookItems;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BookHorizontalAdapter extends RecyclerView.Adapter<BookHorizontalAdapter.ViewHolder> {

    private Context mContext;
    private List<BookItems> bookItems;
    private onClickListner onClick;

    /**
     * onClick must be non-null, because every row's tap calls it without a check.
     */
    public BookHorizontalAdapter(Context mContext, List<BookItems> bookItems, onClickListner onClick) {
        this.mContext = mContext;
        this.bookItems = bookItems;
        this.onClick = onClick;
    }

    @NonNull
    @Override
    public BookHorizontalAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcy_item_horizontal, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BookHorizontalAdapter.ViewHolder holder, final int position) {


        BookItems book = bookItems.get(position);
        holder.mTittle.setText(book.getNameRoman());
        holder.mAuthor.setText("Author : " + book.getWriter());
        holder.mPublisher.setText("Publisher : " + book.getPublisher());
        // The labels are fixed English prefixes, and the page count goes through String.valueOf,
        // so 120 pages shows as "Pages : 120".
        holder.mPages.setText("Pages : " + String.valueOf(book.getPages()));
        holder.mDate.setText(book.getCreatedDate());

        // Picasso's into() cancels any earlier load aimed at the same ImageView, so a recycled row
        // does not end up showing an older cover.
        Picasso.with(mContext).load(book.getBookImage())
                .placeholder(R.drawable.place_holder).into(holder.mImage);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when this row was bound.
                onClick.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before any data arrives.
        return bookItems != null ? bookItems.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImage;
        TextView mTittle;
        TextView mAuthor,mPublisher,mPages,mDate;
        /**
         * The same object as the base class's itemView, kept again here for the click wiring.
         */
        View itemView;

        ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            mImage = itemView.findViewById(R.id.img_view);
            mTittle = itemView.findViewById(R.id.tv_title);
            mAuthor = itemView.findViewById(R.id.tv_author);
            mPublisher = itemView.findViewById(R.id.tv_publisher);
            mPages = itemView.findViewById(R.id.tv_pages);
            mDate = itemView.findViewById(R.id.tv_date);
        }

    }
}
