/*
 * Pairs an int img with a String txt; both public fields stay writable.
 */
package com.fennovik.despappchovoluntario.layouts;

public class GridviewLayout {
    public int img;
    public String txt;

    public GridviewLayout(int img, String txt) {
        this.img = img;
        this.txt = txt;
    }
}
