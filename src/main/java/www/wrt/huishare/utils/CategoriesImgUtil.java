/*
 * Maps a category name to a drawable by scanning NAMES in order and returning the ICONS entry at
 * the first keyword the name contains; the two public methods differ only in the icon used when
 * nothing matches.
 */
package www.wrt.huishare.utils;

import www.wrt.huishare.R;

/**
 * Category name (Dianping-style, e.g. "美食", "休闲娱乐") → icon for the category menu and for
 * the shop markers on the map.
 */
public class CategoriesImgUtil {
	/** 分类名里的关键字 → 图标，按顺序匹配 */
	private static final String[] NAMES = { "美食", "休闲", "娱乐", "酒店", "住宿", "运动", "健身",
			"宠物", "汽车", "爱车", "家装", "家居", "家电", "旅游", "周边游", "景点", "生活", "便民" };
	/**
	 * Must keep the same length and order as NAMES, because find reads both arrays with one index.
	 */
	private static final int[] ICONS = { R.drawable.ic_category_meishi,
			R.drawable.ic_category_xiuxian, R.drawable.ic_category_xiuxian,
			R.drawable.ic_category_hotel, R.drawable.ic_category_hotel,
			R.drawable.ic_category_sport, R.drawable.ic_category_sport,
			R.drawable.ic_category_chongwu, R.drawable.ic_category_che, R.drawable.ic_category_che,
			R.drawable.ic_category_jiazhuangjiadian, R.drawable.ic_category_jiazhuangjiadian,
			R.drawable.ic_category_jiazhuangjiadian, R.drawable.ic_category_lvyou,
			R.drawable.ic_category_lvyou, R.drawable.ic_category_lvyou,
			R.drawable.ic_category_bianmin, R.drawable.ic_category_bianmin };

	private static int find(String name) {
		if (name != null) {
			for (int i = 0; i < NAMES.length; i++) {
				// Substring match, first hit wins: "休闲娱乐" stops at "休闲" (index 1).
				if (name.contains(NAMES[i])) {
					return ICONS[i];
				}
			}
		}
		// 0 signals no match, including a null name; Android resource ids are never 0.
		return 0;
	}

	/** 分类菜单图标；未知分类用“全部”图标 */
	public static int getCategoriesImg(String name) {
		int id = find(name);
		return id != 0 ? id : R.drawable.ic_category_all;
	}

	/** 地图上商家的图标；未知分类用大众点评的通用图标 */
	public static int getCategoriesOverLayIcon(String name) {
		int id = find(name);
		return id != 0 ? id : R.drawable.ic_map_mode_category_dianping_normal;
	}
}
