/*
 * Shows each AppCategory as a checkbox row and tracks which rows are ticked in a boolean array
 * indexed by row position. Each tick or untick updates the array and passes the category id with
 * its new state to the onClick listener through onDownloadComplete. One constructor writes into an
 * array the caller supplies, so the caller sees the selection. The other constructor starts with
 * every row unticked.
 */
package com.telnero.Rohani_Ilaj_Istikhara.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnero.Rohani_Ilaj_Istikhara.R;
import com.telnero.Rohani_Ilaj_Istikhara.interfaces.onClick;
import com.telnero.Rohani_Ilaj_Istikhara.models.AppCategory;

import java.util.List;

public class CustomSearchMenu extends RecyclerView.Adapter<CustomSearchMenu.ViewHolder> {
    Context context;
    onClick listener;
    List<AppCategory> list;
    /**
     * Holds one flag per row of list. It must be at least as long as list, because
     * onBindViewHolder indexes it by position.
     */
    boolean []categoriesSelected ;
    public class ViewHolder extends RecyclerView.ViewHolder {
        public CheckBox check;
        TextView parent;
        public ViewHolder(View itemView) {
            super(itemView);
            // get the reference of item view's
            check = itemView.findViewById(R.id.check);
            parent = itemView.findViewById(R.id.parent);

        }
    }

    /**
     * The caller's array is stored, not copied, so ticks made here change it directly.
     */
    public CustomSearchMenu(Context context, List<AppCategory> objects,
                            boolean[] booleanArray, onClick listener) {
        this.context = context;
        this.listener = listener;
        this.list = objects;
        this.categoriesSelected = booleanArray;
    }

    public CustomSearchMenu(Context context, List<AppCategory> objects,
                                onClick listener) {
        this.context = context;
        this.listener = listener;
        this.list = objects;
        // nothing selected initially
        this.categoriesSelected = new boolean[objects != null ? objects.size() : 0];
    }

    public CustomSearchMenu.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.custom_list,
                parent, false);

        return new CustomSearchMenu.ViewHolder(view);
    }

    // Replace the contents of a view
    @Override
    public void onBindViewHolder(final CustomSearchMenu.ViewHolder holder, final int position) {

        final AppCategory category = list.get(position);
        // The custom checkbox drawable is set again on every bind, fetched through the resources
        // each time.
        holder.check.setButtonDrawable(context.getResources().getDrawable(R.drawable.custom_check));
        // The checked state comes from categoriesSelected, not from the recycled view, so a reused
        // checkbox shows its own row's state. The listener of the row it showed before is taken
        // off first, so setting the state does not toggle that row.
        holder.check.setOnCheckedChangeListener(null);
        if (categoriesSelected[position]) {
            holder.check.setChecked(true);
        } else {
            holder.check.setChecked(false);
        }
        holder.check.setText(list.get(position).getName());

        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton v, boolean isChecked) {
               // position is the value captured at bind time, so the flag written belongs to this
               // row.
               categoriesSelected[position] = isChecked;
                // Reports the category id rather than the row position, together with the new
                // checked state.
                listener.onDownloadComplete(category.getId(), isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count comes from list, and categoriesSelected is expected to match it in length.
        return list.size();
    }
}
