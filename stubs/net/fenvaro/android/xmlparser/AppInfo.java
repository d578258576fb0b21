// Stand-in for the maker's SDK app-wall entry (one recommended app); the wall is always empty here.
package net.fenvaro.android.xmlparser;

public class AppInfo {
    public String name;
    public String packageName;
}
