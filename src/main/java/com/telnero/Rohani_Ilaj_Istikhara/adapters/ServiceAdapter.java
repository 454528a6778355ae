/*
 * Shows service entries, each with a name and a drawable resource image taken from ServiceItem, so
 * no network load is involved. The row click goes through the holder, which reports the current
 * adapter position to the onClickListner, if one was given.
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
import com.telnero.Rohani_Ilaj_Istikhara.models.ServiceItem;

import java.util.List;

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ViewHolder> {

    private Context mContext;
    private List<ServiceItem> serviceItems;
    private onClickListner onClick;

    public ServiceAdapter(Context context, List<ServiceItem> serviceItems, onClickListner onClick) {
        this.mContext = context;
        this.serviceItems = serviceItems;
        this.onClick = onClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcy_item_service, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final ServiceItem serviceItem = serviceItems.get(position);
        holder.nameText.setText(serviceItem.getServiceName());
        // getImgId has to be a drawable resource id, since setImageResource loads it directly on
        // the main thread.
        holder.img_thumbnail.setImageResource(serviceItem.getImgId());
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return serviceItems != null ? serviceItems.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameText;
        ImageView img_thumbnail;

        ViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tvServiceName);
            img_thumbnail = view.findViewById(R.id.serviceImage);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onClick != null) {
                // The position is read at click time rather than captured when binding, so it
                // follows items that have moved; NO_POSITION is passed on as is.
                onClick.onItemClick(getAdapterPosition());
            }
        }
    }
}
