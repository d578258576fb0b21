// Stand-in for the video player core's store editor: writes a flag into ControllerEvents.
package lib.video.player;

public class SettingsEditor {
    private final ControllerEvents events;

    SettingsEditor(ControllerEvents events) {
        this.events = events;
    }

    public SettingsEditor putBoolean(String key, boolean value) {
        events.setBoolean(key, value);
        return this;
    }
}
