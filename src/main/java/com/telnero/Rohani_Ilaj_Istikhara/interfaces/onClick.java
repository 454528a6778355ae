package com.telnero.Rohani_Ilaj_Istikhara.interfaces;

/**
 * Completion callback: a thumbnail download finished, or a search category was checked or
 * unchecked (position then holds the category id).
 */
public interface onClick {
    void onDownloadComplete(int position, boolean status);
}
