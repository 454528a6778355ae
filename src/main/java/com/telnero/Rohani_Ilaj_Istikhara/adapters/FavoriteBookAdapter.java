/*
 * Lists favorite books in a RecyclerView, showing each book's romanized name, writer, page count
 * and cover image. A row tap goes through the ViewHolder, which passes the holder's adapter
 * position to the optional onClickListner; no other row actions are wired here.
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

public class FavoriteBookAdapter   extends RecyclerView.Adapter<FavoriteBookAdapter.ViewHolder> {

    private Context mContext;
    /**
     * This is the caller's list, held by reference; this adapter only reads it.
     */
    private List<BookItems> bookItems;
    private onClickListner onClick;
    public FavoriteBookAdapter(Context context, List<BookItems> data, onClickListner clickListner){
        this.mContext = context;
        this.bookItems = data;
        this.onClick = clickListner;
    }

    @NonNull
    @Override
    public FavoriteBookAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcy_fav_item_book, parent, false);
        return new FavoriteBookAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final  FavoriteBookAdapter.ViewHolder holder, final int position) {

        BookItems model = bookItems.get(position);
        holder.nameText.setText(model.getNameRoman());
        // The labels are prefixed here in code. String.valueOf makes the page count text, so
        // setText does not treat it as a resource id.
        holder.authorText.setText("Author : "+model.getWriter());
        holder.pageText.setText("Pages : "+String.valueOf(model.getPages()));
        // The placeholder drawable shows until the cover URL has loaded.
        Picasso.with(mContext)
                .load(model.getBookImage())
                .placeholder(R.drawable.place_holder)//this is optional the image to display while the url image is downloading
                .into(holder.img_thumbnail);

    }

    @Override
    public int getItemCount() {

        if(bookItems != null)
        {
            return bookItems.size();
        }
        return 0;
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameText,authorText,pageText;
        /**
         * The share, favorite and delete views are looked up, but no listeners are set on them in
         * this adapter.
         */
        ImageView img_thumbnail ,img_share ,img_favorite,img_delete;

        ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvTittle);
            authorText = itemView.findViewById(R.id.tvAuthor);
            pageText = itemView.findViewById(R.id.tvPages);
            img_thumbnail = itemView.findViewById(R.id.img_thumbail_book);
            img_share=itemView.findViewById(R.id.img_share);
            img_favorite=itemView.findViewById(R.id.img_fav);
            img_delete=itemView.findViewById(R.id.img_delete);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            if(onClick !=null)
            {
                // getAdapterPosition gives the row's current index in the data. It is
                // RecyclerView.NO_POSITION (-1) while the item is removed or a full refresh is
                // pending.
                onClick.onItemClick(this.getAdapterPosition());
            }

        }
    }
}
