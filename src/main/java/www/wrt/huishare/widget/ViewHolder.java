package www.wrt.huishare.widget;

import android.util.SparseArray;
import android.view.View;

/**
 * Adapter helper: finds a child of a list row by id once and keeps it in a SparseArray stored as the
 * row's tag, so later calls for a recycled row skip findViewById.
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			convertView.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = convertView.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
