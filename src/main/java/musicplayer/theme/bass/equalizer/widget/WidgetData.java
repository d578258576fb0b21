/*
 * Mutable bean pairing an int icon id with a name. Both stay unset, 0 and null, until the setters
 * run, and toString prints them.
 */
package musicplayer.theme.bass.equalizer.widget;

public class WidgetData {

    private int iconId;
    private String name;

    public WidgetData() {

    }

    public int getIconId() {
        return iconId;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "WidgetData{" +
                "iconId=" + iconId +
                ", name='" + name + '\'' +
                '}';
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
