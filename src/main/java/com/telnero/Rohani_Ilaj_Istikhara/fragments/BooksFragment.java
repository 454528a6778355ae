/*
 * Shows two book lists read from the local database manager: a two-column grid of all books and a
 * horizontal strip of recommended books. Both lists are fetched when the view is created and
 * handed to their adapters. A tap on either list resolves the tapped position against that list
 * and opens the detail screen with the book's id. The database manager is obtained on each view
 * creation and closed when the fragment is destroyed.
 */
package com.telnero.Rohani_Ilaj_Istikhara.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnero.Rohani_Ilaj_Istikhara.R;
import com.telnero.Rohani_Ilaj_Istikhara.activities.BookDetailAcivity;
import com.telnero.Rohani_Ilaj_Istikhara.adapters.BookHorizontalAdapter;
import com.telnero.Rohani_Ilaj_Istikhara.adapters.BookVerticalAdapter;
import com.telnero.Rohani_Ilaj_Istikhara.database.ServerDBManager;
import com.telnero.Rohani_Ilaj_Istikhara.interfaces.onClickListner;
import com.telnero.Rohani_Ilaj_Istikhara.models.BookItems;

import java.util.List;

public class BooksFragment extends Fragment{

    /**
     * Assigned in onCreateView and closed in onDestroy, so onDestroy depends on onCreateView
     * having run at least once.
     */
    private ServerDBManager db;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_books,container,false);

        RecyclerView recyclerVertical = view.findViewById(R.id.rcy_veritcal_book);
        RecyclerView recyclerHorizontal = view.findViewById(R.id.rcy_horizontal_book);

        db = ServerDBManager.getInstance(getActivity());

        recyclerVertical.setLayoutManager(new GridLayoutManager(getActivity(),2));
        // Final because the click listener below reads it, so the adapter and the listener index
        // the same list.
        final List<BookItems> bookItemListVertical = db.findAllBooks("");

        BookVerticalAdapter adapterVertical = new BookVerticalAdapter(getActivity(), bookItemListVertical, new onClickListner() {
            @Override
            public void onItemClick(int position) {
                // The adapter position indexes the same list the adapter was built from, so it
                // maps straight to the tapped book's id.
                bookDetailActivity(bookItemListVertical.get(position).getBookId());
            }
        });
        recyclerVertical.setAdapter(adapterVertical);

        recyclerHorizontal.setLayoutManager(new LinearLayoutManager(getActivity(),RecyclerView.HORIZONTAL,false));
        // The recommended strip has its own list and listener, so each strip resolves positions
        // against its own data and a position in one is never looked up in the other.
        final List<BookItems> bookItemListHorizontal = db.findRecommededBooks();

        BookHorizontalAdapter adapterHorizontal = new BookHorizontalAdapter(getActivity(), bookItemListHorizontal, new onClickListner() {
            @Override
            public void onItemClick(int position) {
                bookDetailActivity(bookItemListHorizontal.get(position).getBookId());
            }
        });
        recyclerHorizontal.setAdapter(adapterHorizontal);
        return view;
    }

    /**
     * Replaces the content of the main frame container and adds the change to the back stack, so
     * Back returns to this screen.
     */
    private void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, fragment,"BOOK_FRAGMENT");
        transaction.addToBackStack(null);
        transaction.commit();
    }


    private void bookDetailActivity(int bookId){
        Intent intent = new Intent(getActivity(),BookDetailAcivity.class);
        intent.putExtra("book_id",bookId);
        // REORDER_TO_FRONT brings a running detail activity forward instead of stacking a new one,
        // and that instance receives this intent through onNewIntent rather than onCreate.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        getActivity().startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This runs on fragment destroy, not view destroy; a view recreated before then calls
        // getInstance again and reassigns the field.
        db.closeDB();
    }
}
