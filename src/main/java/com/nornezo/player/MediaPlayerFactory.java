/*
 * Creates IMediaPlayer instances by integer type. It first asks an optional factory stored in
 * PlayerConfig under "player.media.factory" and falls back to its own switch when that factory is
 * absent or returns null. Apart from SystemPlayer, built-in types are loaded by class name through
 * reflection, so they work only when those classes are present at runtime. A missing optional
 * player fails in two ways: EXOV2 and IJK give null, while the HISENSE types throw
 * UnsupportedOperationException.
 */
package com.nornezo.player;

import android.content.Context;

import com.nornezo.player.systemplayer.SystemPlayer;

import java.lang.reflect.Constructor;

import com.nornezo.log.WLog;

import com.nornezo.player.common.PlayerConfig;
import com.nornezo.player.common.PlayerType;

/**
 * 播放器工厂
 * 类型: 1 系统播放器, 2 exo播放器, 3 ffPlay播放器, 4 海信点播, 5 海信直播
 */
public class MediaPlayerFactory implements IMediaPlayerFactory {

    public final IMediaPlayerFactory factory ;

    public MediaPlayerFactory() {
        // Read once per instance; an object that does not implement IMediaPlayerFactory would fail
        // this cast with ClassCastException.
        factory  = (IMediaPlayerFactory) PlayerConfig.getObject("player.media.factory");
    }

    /**
     * Builds a new factory on each call, so each get() reads the PlayerConfig entry again.
     */
    public static IMediaPlayerFactory get() {
        return new MediaPlayerFactory();
    }

    @Override
    public IMediaPlayer newMediaPlayer(Context context, int type) {
        IMediaPlayer player;
        if(factory != null ){
            player = factory.newMediaPlayer(context , type);
            if( player != null)
                return player;
        }
        // Reached when there is no override, or when the override returned null for this type.
        switch (type) {
            case PlayerType.SYSTEM:
                //系统播放器
                player = new SystemPlayer(context);
                break;

            case PlayerType.EXOV2:
                //exo播放器
                try {
                    Class clazz = Class.forName("com.nornezo.player.ext.ExoPlayerV2");
                    Constructor constructor = clazz.getConstructor(Context.class);
                    // The class needs a public constructor taking only a Context. Any reflection
                    // failure is caught and logged, leaving player null for the caller to handle.
                    player = (IMediaPlayer) constructor.newInstance(context);
                } catch (Exception e) {
                    player = null;
                    WLog.d("wasu" , "请把exoplayer扩展添加到编译环境");
                }
                break;

            case PlayerType.IJK:
                //ffPlay播放器
                try {
                    Class clazz = Class.forName("com.nornezo.player.ext.ffplay");
                    Constructor constructor = clazz.getConstructor(Context.class);
                    player = (IMediaPlayer) constructor.newInstance(context);
                } catch (Exception e) {
                    player = null;
                    WLog.d("wasu" , "请把ffplay扩展添加到编译环境");
                }
                break;

            case PlayerType.HISENSE:
                //海信点播
                try {
                    Class clazz = Class.forName("com.nornezo.player.ext.hisense.HisensePlayer");
                    // Looking up with Boolean.class requires a constructor declared with the boxed
                    // Boolean type, not primitive boolean. This branch passes false and
                    // HISENSE_PROXY passes true to the same class.
                    Constructor constructor = clazz.getConstructor(Context.class,Boolean.class);
                    player = (IMediaPlayer) constructor.newInstance(context,false);
                } catch (Exception e) {
                    // Unlike EXOV2 and IJK, a missing class here throws with the cause attached
                    // instead of returning null.
                    throw new UnsupportedOperationException("请添加HisensePlayer点播扩展" , e);
                }
                break;
            case PlayerType.HISENSE_PROXY:
                //海信直播
                try {
                    Class clazz = Class.forName("com.nornezo.player.ext.hisense.HisensePlayer");
                    Constructor constructor = clazz.getConstructor(Context.class, Boolean.class);
                    player = (IMediaPlayer) constructor.newInstance(context, true);
                } catch (Exception e) {
                    throw new UnsupportedOperationException("请添加HisensePlayer直播扩展！！", e);
                }
                break;
            default:
                WLog.d("wasu" , "当前的播放器类型不支持");
                // Any type outside the five cases throws after a debug log.
                throw new UnsupportedOperationException("当前的播放器类型暂不支持！！");
        }
        return player ;
    }
}
