/*
 * Orders discussion-group member items by comparing their sort keys with the default-locale
 * Collator, so the order follows locale rules; any object that is not a DialogContactAdapterItem
 * causes a ClassCastException.
 */
package com.lansato.bledoor.ui.fragment.adapter.item;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;

/**
 * 讨论组成员排序
 *
 */
public class DialogContactAdapterItemComparator implements Comparator{

    Collator collator = Collator.getInstance();

    @Override
    public int compare(Object lhs, Object rhs) {
        CollationKey k1 = collator.getCollationKey(((DialogContactAdapterItem) lhs).getSortKey());
        CollationKey k2 = collator.getCollationKey(((DialogContactAdapterItem) rhs).getSortKey());
        return k1.compareTo(k2);
    }
}
