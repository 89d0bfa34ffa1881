/*
 * An enum singleton for shell-wide settings. Setters return INSTANCE so calls chain, and Logger
 * reads the debug flag, which is false until set.
 */
package cn.gundam.sdk.shell.param;

import cn.gundam.sdk.shell.open.ParamInfo;

/**
 * The game's settings for the shell: the debug flag and the game's parameters.
 */
public enum GameParams {
    INSTANCE;

    private boolean debug;
    private ParamInfo gameParams;

    public boolean isDebug() {
        return debug;
    }

    public GameParams setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public GameParams setGameParams(ParamInfo gameParams) {
        this.gameParams = gameParams;
        return this;
    }
}
