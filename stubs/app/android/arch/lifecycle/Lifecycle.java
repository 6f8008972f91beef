package android.arch.lifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for android.arch.lifecycle (served only by Google's Maven): the Snowplow tracker adds its process observer
 * to ProcessLifecycleOwner when it is built. A plain stand-in that keeps the observers; nothing here drives them.
 */
public class Lifecycle {

    private final List<LifecycleObserver> observers = new ArrayList<>();

    public void addObserver(LifecycleObserver observer) {
        observers.add(observer);
    }
}
