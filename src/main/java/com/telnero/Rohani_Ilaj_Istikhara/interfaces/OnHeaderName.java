/*
 * Callback that hands a header title string to whoever implements it.
 */
package com.telnero.Rohani_Ilaj_Istikhara.interfaces;

public interface OnHeaderName {
    void onHeaderTitle(String title);



}
