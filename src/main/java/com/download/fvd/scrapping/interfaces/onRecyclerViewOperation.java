/*
 * position is the adapter position of the tapped row, counted from zero.
 */
package com.download.fvd.scrapping.interfaces;

/**
 * A tap on a list row, by adapter position.
 */
public interface onRecyclerViewOperation {
    void getRecyclerViewItemClick(int position);
}
