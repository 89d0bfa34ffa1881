/*
 * Registration is tied to construction, so every subclass instance receives EventPublisher's
 * events until detach removes it.
 */
package cn.gundam.sdk.shell.even;

/**
 * A receiver is attached to the publisher when it is created, and stays until detach().
 */
public abstract class BaseReceiver {
    public BaseReceiver() {
        EventPublisher.Holder.INSTANCE.attach(this);
    }

    public void detach() {
        EventPublisher.Holder.INSTANCE.detach(this);
    }
}
