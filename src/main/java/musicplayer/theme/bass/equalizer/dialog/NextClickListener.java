/*
 * Advances the widget-adding guide one page per click, clamping the shared owner.step at the last
 * prompt image and then moving the pager, radio group and title to that step. As WidgetFragment
 * builds it, the field named leftArrow holds the forward arrow and rightArrow holds the back
 * arrow.
 */
package musicplayer.theme.bass.equalizer.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import musicplayer.theme.bass.equalizer.R;

class NextClickListener implements View.OnClickListener {
    final WidgetFragment owner;
    final ImageView leftArrow;
    final ViewPager pager;
    final ImageView rightArrow;
    final RadioGroup radioGroup;
    final int[] radioIds;
    final TextView title;

    NextClickListener(WidgetFragment owner, ImageView leftArrow, ViewPager pager, ImageView rightArrow, RadioGroup radioGroup, int[] radioIds, TextView title) {
        this.owner = owner;
        this.leftArrow = leftArrow;
        this.pager = pager;
        this.rightArrow = rightArrow;
        this.radioGroup = radioGroup;
        this.radioIds = radioIds;
        this.title = title;
    }

    @Override
    public void onClick(View view) {
        owner.step++;
        // With four prompt images the last index is 3. A click at step 3 yields 4, which is pulled
        // back to 3, so radioIds and stepTexts are never read past index 3.
        if (owner.step >= owner.promptImages.length - 1) {
            owner.step = owner.promptImages.length - 1;
            leftArrow.setImageResource(R.drawable.widget_button02_off);
        } else {
            leftArrow.setImageResource(R.drawable.widget_add_right);
        }
        pager.setCurrentItem(owner.step);
        // Any forward move leaves a page behind it, so the back arrow gets its enabled image
        // without a check.
        rightArrow.setImageResource(R.drawable.widget_button01);
        radioGroup.check(radioIds[owner.step]);
        title.setText(owner.getString(owner.stepTexts[owner.step]));
    }
}
