/*
 * Fixed integer codes, one to four, for download kinds, read through getValue.
 */
package com.telnero.Rohani_Ilaj_Istikhara.enums;

public enum DownloadType {
    BOOK(1), VIDEO(2), AUDIO(3), GALLERY(4);

    private int value;
    DownloadType(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
