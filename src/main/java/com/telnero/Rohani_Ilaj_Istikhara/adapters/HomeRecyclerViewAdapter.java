package com.telnero.Rohani_Ilaj_Istikhara.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnero.Rohani_Ilaj_Istikhara.R;
import com.telnero.Rohani_Ilaj_Istikhara.models.HomeItems;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Shows HomeItems as rows with a main heading, a sub heading and a remote image. Row taps reach
 * the ItemClickListener only if one has been set.
 */
public class HomeRecyclerViewAdapter extends RecyclerView.Adapter<HomeRecyclerViewAdapter.ViewHolder> {
    private List<HomeItems> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context mContext;

    // data is passed into the constructor
    public HomeRecyclerViewAdapter(Context context, List<HomeItems> data) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        // The caller's list is kept by reference, so the caller's later changes to it show up here
        // once the adapter is notified.
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.home_item_recycler_view, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HomeItems homeItems = mData.get(position);
        holder.mainTextView.setText(homeItems.getMainHeading());
        holder.subTextView.setText(homeItems.getSubHeading());
        // The placeholder is shown while the image loads, so a recycled row does not keep showing
        // the previous item's picture.
        Picasso.with(mContext).load(homeItems.getImgId())
                .placeholder(R.drawable.icon)
                .into(holder.homeImageView);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // The list must not be null, because size() is called on it directly.
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView mainTextView;
        TextView subTextView;
        ImageView homeImageView;
        LinearLayout divTitle;

        ViewHolder(View itemView) {
            super(itemView);
            mainTextView = itemView.findViewById(R.id.tv_main_heading);
            subTextView = itemView.findViewById(R.id.tv_sub_heading);
            homeImageView = itemView.findViewById(R.id.img_view);
            divTitle = itemView.findViewById(R.id.divTitle);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                // The position is read at tap time, so it matches the current data after moves. It
                // is NO_POSITION (-1) while a layout is pending.
                mClickListener.onItemClick(view, getAdapterPosition());
            }
        }


    }


    /**
     * This indexes straight into the list. A position outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    HomeItems getItem(int position) {
        return mData.get(position);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // implemented by the caller to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

}
