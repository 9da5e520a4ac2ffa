/*
 * Contract through which an implementer hands out three views: a containing view group, an image
 * view and an editable text field.
 */
package com.nornezo.cbn.ui.widget.search;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

public interface SearchExtendImpl {
    ViewGroup getSearchFrame();

    ImageView getImageView();

    EditText getEditText();
}
