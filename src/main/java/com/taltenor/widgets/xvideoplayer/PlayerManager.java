package com.taltenor.widgets.xvideoplayer;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps every video player that has a video set up, so a screen that goes to the background can
 * pause them all.
 */
public class PlayerManager {
    private static final Set<MxVideoPlayerWidget> players =
            Collections.newSetFromMap(new WeakHashMap<MxVideoPlayerWidget, Boolean>());

    static void add(MxVideoPlayerWidget player) {
        players.add(player);
    }

    static void remove(MxVideoPlayerWidget player) {
        players.remove(player);
    }

    public static void pauseAll() {
        for (MxVideoPlayerWidget player : players.toArray(new MxVideoPlayerWidget[0])) {
            player.pause();
        }
    }
}
