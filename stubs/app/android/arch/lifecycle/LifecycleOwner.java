package android.arch.lifecycle;

/**
 * Stand-in for android.arch.lifecycle (served only by Google's Maven): the Snowplow tracker adds its process observer
 * to ProcessLifecycleOwner when it is built. A plain stand-in that keeps the observers; nothing here drives them.
 */
public interface LifecycleOwner {
    Lifecycle getLifecycle();
}
