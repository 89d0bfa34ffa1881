package cn.gundam.sdk.shell.even;

/**
 * The game's receiver: its @Subscribe methods get the SDK's events.
 */
public abstract class SDKEventReceiver extends BaseReceiver {
}
