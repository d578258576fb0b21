// Stand-in for the maker's SDK: hears the app-wall list (always empty here).
package net.fenvaro.android.xmlparser;

import java.util.ArrayList;

public interface AppInfoListener {
    void onAppInfoLoaded(ArrayList<AppInfo> list);
}
