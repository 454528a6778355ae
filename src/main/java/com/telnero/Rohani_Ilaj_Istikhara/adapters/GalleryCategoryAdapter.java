/*
 * Drives a horizontal strip of gallery categories in which one category is highlighted as active.
 * Binding colors each row from its category's active flag. A tap clears every flag, sets the
 * tapped one, reports the layout position to the optional onClickListner and refreshes all rows so
 * the colors follow. The active state lives in the caller's AppCategory objects, so it survives
 * rebinds and the caller sees it too.
 */
package com.telnero.Rohani_Ilaj_Istikhara.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telnero.Rohani_Ilaj_Istikhara.R;
import com.telnero.Rohani_Ilaj_Istikhara.interfaces.onClickListner;
import com.telnero.Rohani_Ilaj_Istikhara.models.AppCategory;

import java.util.List;

public class GalleryCategoryAdapter extends RecyclerView.Adapter<GalleryCategoryAdapter.ViewHolder> {

    private Context mContext;
    /**
     * This is the caller's list; the click handler changes the active flags of its items in place.
     */
    private List<AppCategory> appCategories;
    private onClickListner onClick;
    public GalleryCategoryAdapter(Context context, List<AppCategory> data, onClickListner clickListner){
        this.mContext = context;
        this.appCategories = data;
        this.onClick = clickListner;
    }

    @NonNull
    @Override
    public GalleryCategoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcy_item_horizontal_gallery, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GalleryCategoryAdapter.ViewHolder holder, int position) {

        AppCategory category  = appCategories.get(position);
        holder.nameText.setText(category.getName());
        // Active rows use colorPrimaryDark and all others colorPrimary. Both branches set the
        // color, so a recycled row never keeps an old highlight.
        if(category.isActive())
        {
            holder.linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimaryDark));

        }else
        {
            holder.linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));

        }

    }

    @Override
    public int getItemCount() {

        if(appCategories != null)
        {
            return appCategories.size();
        }
        return 0;
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameText;
        LinearLayout linearLayout;

        ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            linearLayout =itemView.findViewById(R.id.parent_layout);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // only the clicked category stays highlighted
            for(int i=0;i<appCategories.size();i++)
            {
                appCategories.get(i).setActive(false);
            }
            // Flagging the clicked item after clearing all others leaves exactly one category
            // active. The layout position is the row the user tapped; the adapter position is -1
            // until the strip is laid out again after notifyDataSetChanged.
            appCategories.get(this.getLayoutPosition()).setActive(true);
            // The listener runs before the refresh, so it sees the new active flags while the
            // screen still shows the old colors.
            if(onClick !=null)
            {
                onClick.onItemClick(this.getLayoutPosition());
            }
            // A full refresh is used because two rows change color: the one that was active and
            // the one just tapped.
            notifyDataSetChanged();
        }
    }

}
