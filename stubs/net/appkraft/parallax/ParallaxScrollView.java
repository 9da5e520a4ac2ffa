// Stand-in for net.appkraft.parallax.ParallaxScrollView (parallax scroll view library, not served): a ScrollView whose
// header image is scrolled at half the speed of the content.
package net.appkraft.parallax;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ScrollView;

public class ParallaxScrollView extends ScrollView {
    private ImageView parallaxImage;

    public ParallaxScrollView(Context context) {
        super(context);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageViewToParallax(ImageView imageView) {
        parallaxImage = imageView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (parallaxImage != null) parallaxImage.setTranslationY(t / 2f);
    }
}
