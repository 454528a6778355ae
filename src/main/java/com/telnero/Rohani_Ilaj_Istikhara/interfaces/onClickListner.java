package com.telnero.Rohani_Ilaj_Istikhara.interfaces;

/**
 * Row click callback of the adapters; passes the adapter position of the tapped item.
 */
public interface onClickListner {
    void onItemClick(int position);
}
