package com.lansato.bledoor.sql.map;

/**
 * Plain holder for one row of title_guest: a grant from an owner. The table has the columns of
 * title_admin, so the row has the same fields.
 */
public class TitleMapGuest extends TitleMapAdmin {
}
