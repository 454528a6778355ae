/*
 * Fixed integer codes, one to three, for favorite kinds, read through getValue.
 */
package com.telnero.Rohani_Ilaj_Istikhara.enums;

public enum FavoriteType {
    BOOK(1), MEDIA(2), GALLERY(3);

    private int value;
    FavoriteType(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
