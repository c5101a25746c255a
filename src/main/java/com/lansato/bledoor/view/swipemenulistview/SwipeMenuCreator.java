package com.lansato.bledoor.view.swipemenulistview;

/**
 * Fills the given swipe menu with its items.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
