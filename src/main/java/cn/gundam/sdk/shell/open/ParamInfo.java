package cn.gundam.sdk.shell.open;

/**
 * The game's parameters, handed on to the loaded SDK in the init extras under "gameParams".
 */
public class ParamInfo {
}
