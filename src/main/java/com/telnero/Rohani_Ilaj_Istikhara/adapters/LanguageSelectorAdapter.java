/*
 * Shows a list of language names in a RecyclerView, one string per row inflated from
 * language_selector_custom_layout. Clicks on a row go to the onClickListner passed to the
 * constructor, which gets only the row's position, so the caller maps it back to its own list.
 */
package com.telnero.Rohani_Ilaj_Istikhara.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnero.Rohani_Ilaj_Istikhara.R;
import com.telnero.Rohani_Ilaj_Istikhara.interfaces.onClickListner;

import java.util.List;

public class LanguageSelectorAdapter extends RecyclerView.Adapter<LanguageSelectorAdapter.MyViewHolder> {

    List<String> languages;
    LayoutInflater inflater;
    Context context;
    private onClickListner click;

    public LanguageSelectorAdapter(Context context, List<String> languages, onClickListner click) {
        inflater = LayoutInflater.from(context);
        this.click = click;
        this.context = context;
        this.languages = languages;
    }

    @Override
    public LanguageSelectorAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.language_selector_custom_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LanguageSelectorAdapter.MyViewHolder holder, final int position) {
        // A new listener is set on every bind, so a recycled row reports the position of the item
        // it was last bound to, not an earlier one.
        holder.name.setText(languages.get(position));
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        /**
         * The row's root view, kept so the whole row is the click target.
         */
        private View parent;

        public MyViewHolder(View view) {
            super(view);
            parent = view;
            name = view.findViewById(R.id.name);
        }
    }
}
