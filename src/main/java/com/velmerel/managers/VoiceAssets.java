/*
 * Builds an MP3 asset path from a name; e.g. "calm" gives "voices/assets/calm.mp3".
 */
package com.velmerel.managers;

public final class VoiceAssets {

    public static final VoiceAssets INSTANCE = new VoiceAssets();

    private VoiceAssets() {}

    public final String getAssetPath(String name) {
        return "voices/assets/" + name + ".mp3";
    }
}
