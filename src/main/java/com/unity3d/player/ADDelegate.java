/*
 * The lifecycle an in-game ad exposes: load it, ask whether it is showing, detach it when the
 * activity goes away, and release it.
 */
package com.unity3d.player;

/**
 * An ad shown over a game's activity, as AdDelegateFactory makes it.
 */
public interface ADDelegate {
    void loadAD();

    /**
     * True from the ad's present or show until its close or failure.
     */
    boolean isShowing();

    /**
     * The activity is going away: the ad leaves its screen.
     */
    void onActivityDestroy();

    void destroy();
}
