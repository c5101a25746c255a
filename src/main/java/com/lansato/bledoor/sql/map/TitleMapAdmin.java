package com.lansato.bledoor.sql.map;

/**
 * Plain holder for one row of title_admin: a grant from a manager. The row has the fields of
 * TitleMapHost (serialNumAdmin stays unused here).
 */
public class TitleMapAdmin extends TitleMapHost {
}
