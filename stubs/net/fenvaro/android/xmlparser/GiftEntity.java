// Stand-in for the maker's SDK gift (promoted app) entry; no gifts are ever loaded here.
package net.fenvaro.android.xmlparser;

public class GiftEntity {
    public String name;
    public String packageName;
}
