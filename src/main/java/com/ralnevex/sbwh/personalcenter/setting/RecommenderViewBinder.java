/*
 * Contract for filling a text view with the member's recommender information, given a context.
 */
package com.ralnevex.sbwh.personalcenter.setting;

import android.content.Context;
import android.widget.TextView;

/**
 * Shows who recommended the member, or how to get a recommender's page.
 */
interface RecommenderViewBinder {
	void bind(TextView view, Context context);
}
