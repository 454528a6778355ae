/*
 * Class with no fields or methods, so its instances carry no data.
 */
package com.telnero.Rohani_Ilaj_Istikhara.models;

public class WazaifItems {

}
