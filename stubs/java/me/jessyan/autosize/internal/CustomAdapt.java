/*
 * Stand-in for the screen-size adaptation library's CustomAdapt interface, which no reachable
 * registry serves. Screens implement it to give their design size; nothing here scales them.
 */
package me.jessyan.autosize.internal;

public interface CustomAdapt {

    /**
     * True to scale by the screen width, false by its height.
     */
    boolean isBaseOnWidth();

    /**
     * The design size in dp along the chosen side.
     */
    float getSizeInDp();
}
