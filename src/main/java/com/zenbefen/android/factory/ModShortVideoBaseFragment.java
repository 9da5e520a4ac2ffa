/*
 * Holds the state shared by the short-video list fragments: a column id, a menu height and two
 * container signs, with no behaviour of its own.
 */
package com.zenbefen.android.factory;


import com.zenbefen.android.factory.base.BaseSimpleFragment;

/**
 * The base of the short-video list fragments: the column (sort) the list shows, the height left
 * free for the app's bottom menu and the signs of the list containers it sits in.
 */
public class ModShortVideoBaseFragment extends BaseSimpleFragment {
    protected String column_id;
    protected int menuHeight;
    protected String containerSign;
    protected String infoContainerSign;
}
