package selviria.device;

/**
 * Work handed to the device schedulers, run once per delay.
 */
public interface DelayedAction {
    void invoke();
}
