/*
 * A binder interface for the player service with only an in-process path. PlayerServiceStub
 * registers itself under DESCRIPTOR when constructed, and asInterface hands back that local
 * object, never a remote proxy.
 */
package com.syvonix.lib.applet.media.video;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.syvonix.lib.applet.media.video.player.VideoPlayer;

/** The player service's binder: hands out the players of an applet's pages. */
public interface IPlayerService extends IInterface {

    String DESCRIPTOR = "com.syvonix.lib.applet.media.video.IPlayerService";

    VideoPlayer getPlayer(String appId, int pageId, String playerId);

    void destroyForeground();

    final class Stub {
        private Stub() {
        }

        /** The service's interface when its binder lives in this process (the player service runs here). */
        public static IPlayerService asInterface(IBinder binder) {
            // A null binder gives null.
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from another process has no local interface here, so the result is null.
            return local instanceof IPlayerService ? (IPlayerService) local : null;
        }
    }

    abstract class PlayerServiceStub extends Binder implements IPlayerService {
        protected PlayerServiceStub() {
            // Makes queryLocalInterface(DESCRIPTOR) on this binder return this object.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
