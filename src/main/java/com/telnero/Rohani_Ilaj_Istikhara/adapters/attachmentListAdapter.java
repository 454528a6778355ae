/*
 * Renders one row per string in names and turns taps on a row's remove button into position
 * callbacks. The adapter keeps the caller's list object itself, so it shows whatever that list
 * holds at the next bind.
 */
package com.telnero.Rohani_Ilaj_Istikhara.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telnero.Rohani_Ilaj_Istikhara.R;
import com.telnero.Rohani_Ilaj_Istikhara.interfaces.onClickListner;

import java.util.ArrayList;

/**
 * Lists the names of the attached files, one row each. A row's remove button reports the row's
 * position to the listener, which drops that attachment.
 */
public class attachmentListAdapter extends RecyclerView.Adapter<attachmentListAdapter.ViewHolder> {

    private ArrayList<String> names;
    private onClickListner onClick;

    public attachmentListAdapter(Context context, ArrayList<String> names, onClickListner onClick) {
        this.names = names;
        this.onClick = onClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row's layout params come out right.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcy_item_attachment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.nameText.setText(names.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound and get is never called on null.
        return names != null ? names.size() : 0;
    }

    /**
     * Inner rather than static, so each holder reads the adapter's onClick field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameText;
        Button btn_remove;

        ViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tv_attachment_name);
            btn_remove = view.findViewById(R.id.btn_remove);
            btn_remove.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at tap time, so it matches the list after earlier removals.
            if (onClick != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // Example: with names ["a.pdf", "b.jpg"], tapping the second row's remove button
                // passes 1. The guard drops taps made while the row has no position, such as
                // during its removal.
                onClick.onItemClick(getAdapterPosition());
            }
        }
    }
}
