/*
 * Reuses TextAdapter2's rows through its protected constructor, so rows have no icons and a white
 * background; textOf shows each CategorieTwoModel's type name.
 */
package www.wrt.huishare.adapter;

import android.content.Context;

import java.util.List;

import www.wrt.huishare.entity.CategorieTwoModel;

/**
 * 二级分类文字列表（右侧）：同 TextAdapter2，显示子分类名，无图标。
 */
public class TextAdapter3 extends TextAdapter2 {

	public TextAdapter3(Context context, List<CategorieTwoModel> listData) {
		super(context, listData);
	}

	@Override
	protected String textOf(Object item) {
		return ((CategorieTwoModel) item).getType_name();
	}
}
