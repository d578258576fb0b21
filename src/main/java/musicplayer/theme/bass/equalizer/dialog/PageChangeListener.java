/*
 * Keeps the guide's state in line with the pager whenever a page is selected, whether by swiping
 * or by the arrow listeners calling setCurrentItem. It writes the page index into owner.step, then
 * refreshes the title, the radio button and both arrow images. Scroll callbacks are ignored.
 */
package musicplayer.theme.bass.equalizer.dialog;

import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import musicplayer.theme.bass.equalizer.R;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final WidgetFragment owner;
    final TextView title;
    final RadioGroup radioGroup;
    final int[] radioIds;
    final ImageView leftArrow;
    final ImageView rightArrow;

    PageChangeListener(WidgetFragment owner, TextView title, RadioGroup radioGroup, int[] radioIds, ImageView leftArrow, ImageView rightArrow) {
        this.owner = owner;
        this.title = title;
        this.radioGroup = radioGroup;
        this.radioIds = radioIds;
        this.leftArrow = leftArrow;
        this.rightArrow = rightArrow;
    }

    @Override
    public void onPageSelected(int pageIndex) {
        owner.step = pageIndex;
        title.setText(owner.getString(owner.stepTexts[pageIndex]));
        radioGroup.check(radioIds[pageIndex]);
        // Page 0 has nothing before it, so the back arrow shows its off image. Every later page
        // shows the enabled one.
        if (pageIndex == 0) {
            leftArrow.setImageResource(R.drawable.widget_button01_off);
        } else {
            leftArrow.setImageResource(R.drawable.widget_button01);
        }
        // With four step texts, page 3 gets the forward arrow's off image and pages 0–2 keep the
        // forward image.
        if (pageIndex >= owner.stepTexts.length - 1) {
            rightArrow.setImageResource(R.drawable.widget_button02_off);
        } else {
            rightArrow.setImageResource(R.drawable.widget_add_right);
        }
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    @Override public void onPageScrollStateChanged(int state) {}
}
