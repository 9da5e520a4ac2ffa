// Stand-in for androidx.appcompat.app.ActionBar (AndroidX, not served).
package androidx.appcompat.app;

/**
 * This stub has far fewer members than the androidx ActionBar.
 */
public abstract class ActionBar {
    public abstract void hide();

    public abstract void show();

    public abstract void setDisplayHomeAsUpEnabled(boolean showHomeAsUp);

    public abstract void setTitle(CharSequence title);
}
