// Stand-in for the video player core's shared key-value store (the published core is not
// available): the player and its covers put state here (is_locked, data_source, ...), and
// observers of a key hear each change of its value.
package lib.video.player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ControllerEvents {
    public interface StateObserver {
        String[] getKeys();

        void onDataChanged(String key, Object value);
    }

    private final Map<String, Object> values = new HashMap<>();
    private final List<StateObserver> observers = new ArrayList<>();

    public void addObserver(StateObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(StateObserver observer) {
        observers.remove(observer);
    }

    public Object getValue(String key) {
        return values.get(key);
    }

    public void setValue(String key, Object value) {
        values.put(key, value);
        for (StateObserver observer : new ArrayList<>(observers)) {
            String[] keys = observer.getKeys();
            if (keys != null && Arrays.asList(keys).contains(key)) {
                observer.onDataChanged(key, value);
            }
        }
    }

    public void putValue(String key, Object value) {
        setValue(key, value);
    }

    public boolean getBoolean(String key) {
        Object value = values.get(key);
        return value instanceof Boolean && (Boolean) value;
    }

    public void setBoolean(String key, boolean value) {
        setValue(key, value);
    }

    public SettingsEditor getSettingsEditor() {
        return new SettingsEditor(this);
    }
}
