/*
 * Mutable bean holding a label string and a visibility flag, which stay null and false until set.
 */
package musicplayer.theme.bass.equalizer.widget;

public class WidgetSettings {

    private String label;
    private boolean visible;

    public  WidgetSettings() {

    }

    public String getLabel() {
        return label;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

}
