/*
 * Process-wide registry that passes a boolean change flag to every registered ChangeListener, in
 * the order they were added. It is reached through getInstance, and addListener and removeListener
 * edit the same list that notifyListeners walks.
 */
package com.fenvaro.musiclib.callback;

import java.util.ArrayList;
import java.util.List;

public class ChangeDispatcher implements Notifier {

    private static volatile ChangeDispatcher instance;
    private List<ChangeListener> listeners = new ArrayList<>();

    /**
     * Lazy creation with a double check: the volatile field makes an instance written inside the
     * lock visible to threads that skip the lock.
     */
    public static ChangeDispatcher getInstance() {
        if (instance == null) {
            synchronized (ChangeDispatcher.class) {
                if (instance == null) {
                    instance = new ChangeDispatcher();
                }
            }
        }

        return instance;
    }

    public void addListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    public void notifyListeners(boolean isChange) {
        for (ChangeListener listener : listeners) {
            listener.onChanged(isChange);
        }
    }


}
