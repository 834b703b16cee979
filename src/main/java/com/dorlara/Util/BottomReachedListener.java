/*
 * Declares the one callback a list uses to ask its owner for more rows.
 */
package com.dorlara.Util;

/**
 * Told by the list adapters when their last row is bound, so that the next page can be loaded.
 */
public interface BottomReachedListener {
    void onBottomReached(int position);
}
