/*
 * Creates player views. get wraps a WasuVideoView around the application context. getWithAd loads
 * an ad player class by name and calls its (Context, IPlayerView) constructor with a null view.
 * The playerType overloads build the view first and then call setPlayerType on it.
 */
package com.nornezo.player;

import android.content.Context;

import java.lang.reflect.Constructor;

public class WasuPlayer {

    public static IPlayerView get(Context context) {
        return new WasuVideoView(context.getApplicationContext());
    }

    /**
     * 创建带广告的播放器{@link IPlayerView}
     */
    public static IPlayerView getWithAd(Context context) throws Exception {
        try {
            Class clazz = Class.forName("com.nornezo.player.ext.ad.AdPlayerView");

            Constructor constructor = clazz.getConstructor(Context.class, IPlayerView.class);
            return (IPlayerView) constructor.newInstance(context, null);
        } catch (Exception e){
            throw new UnsupportedOperationException("请添加ext_ad广告扩展！！", e);
        }
    }

    public static IPlayerView get(Context context, int playerType) {
        IPlayerView view = get(context);
        view.setPlayerType(playerType);
        return view;
    }

    public static IPlayerView getWithAd(Context context, int playerType) throws Exception {
        IPlayerView view = getWithAd(context);
        view.setPlayerType(playerType);
        return view;
    }
}
