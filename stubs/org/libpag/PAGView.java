// Stand-in for libpag's org.libpag.PAGView: PAG animations are not rendered here; it keeps its playing state.
package org.libpag;

import android.content.Context;
import android.view.View;

public class PAGView extends View {
    private boolean playing;

    public PAGView(Context context) {
        super(context);
    }

    public void play() {
        playing = true;
    }

    public void stop() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }
}
