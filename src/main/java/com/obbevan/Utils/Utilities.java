/*
 * Counts under 10000 are shown as written; larger ones as thousands with one decimal, e.g. 12345
 * gives "12.3k".
 */
package com.obbevan.Utils;

public class Utilities {

    public static String formatStat(int stat){
        String stats;
        if(stat < 10000){
            stats = String.valueOf(stat);
        }else{
            double mag = (double) stat/ 1000;
            stats = String.format("%.1f", mag) + "k";
        }
        return stats;
    }

}
