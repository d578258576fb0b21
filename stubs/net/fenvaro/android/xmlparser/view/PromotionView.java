// Stand-in for the maker's SDK: something that marks an unseen promotion.
package net.fenvaro.android.xmlparser.view;

public interface PromotionView {
    void setHighlighted(boolean highlighted);
}
