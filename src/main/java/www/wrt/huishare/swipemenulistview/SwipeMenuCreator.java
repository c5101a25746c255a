/*
 * Callback given a SwipeMenu to fill in; it returns nothing, so it must change the menu in place.
 */
package www.wrt.huishare.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
