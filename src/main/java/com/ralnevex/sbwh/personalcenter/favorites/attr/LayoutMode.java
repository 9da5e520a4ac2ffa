/*
 * Read by FavoritesAdapter.getView; only Multiple shows the summary line.
 */
package com.ralnevex.sbwh.personalcenter.favorites.attr;

/**
 * How the favorites list lays its rows out: one line each, or with their summary.
 */
public enum LayoutMode {
	Single, Multiple
}
