package com.zenbefen.android.factory.extension.module;

import io.dcloud.feature.uniapp.common.UniModule;

/**
 * The "audioPlayer" module uni pages call to drive the audio player component.
 */
public class HGUniAudioPlayerModule extends UniModule {
}
