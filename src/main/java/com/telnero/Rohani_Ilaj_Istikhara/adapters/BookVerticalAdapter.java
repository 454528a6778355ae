/*
 * Binds BookItems into vertical rows that show only the roman title and the cover, which Picasso
 * loads with a placeholder. As in the horizontal adapter, a tap reports the row position through
 * the onClickListner passed in, and a null list counts as zero rows.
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

public class BookVerticalAdapter extends RecyclerView.Adapter<BookVerticalAdapter.ViewHolder> {

    private Context mContext;
    private List<BookItems> bookItems;
    private onClickListner onClick;

    /**
     * The list is kept by reference. onClick is called without a null check, so it must be
     * supplied.
     */
    public  BookVerticalAdapter(Context mContext, List<BookItems> bookItems, onClickListner onClick) {
        this.mContext = mContext;
        this.bookItems = bookItems;
        this.onClick = onClick;
    }

    @NonNull
    @Override
    public BookVerticalAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcy_item_veritical, parent, false);
        return new BookVerticalAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BookVerticalAdapter.ViewHolder holder,final int position) {

        BookItems book = bookItems.get(position);
        holder.mText.setText(book.getNameRoman());

        // into() replaces any pending load for this ImageView, so a reused row shows the current
        // book's cover.
        Picasso.with(mContext).load(book.getBookImage())
                .placeholder(R.drawable.place_holder).into(holder.mImage);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the position captured at bind time, and the caller looks the book up in
                // its own list.
                onClick.onItemClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return bookItems != null ? bookItems.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView mText;
        ImageView mImage;
        View itemView;
        ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            mText = itemView.findViewById(R.id.tv_heading);
            mImage = itemView.findViewById(R.id.img_view);


        }

    }
}
