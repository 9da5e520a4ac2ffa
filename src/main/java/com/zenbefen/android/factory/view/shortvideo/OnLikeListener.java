/*
 * Callback the like button calls on every tap, choosing the method from its current shown state.
 */
package com.zenbefen.android.factory.view.shortvideo;

/** Told when the like button is tapped: liked when it was not liked, unLiked when it was. */
public interface OnLikeListener {
    void liked(ShortVideoLikeButton likeButton);

    void unLiked(ShortVideoLikeButton likeButton);
}
