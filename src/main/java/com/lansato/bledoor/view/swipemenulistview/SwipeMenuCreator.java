/*
 * Callback that fills a given SwipeMenu with its items.
 */
package com.lansato.bledoor.view.swipemenulistview;

import www.wrt.huishare.swipemenulistview.SwipeMenu;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
