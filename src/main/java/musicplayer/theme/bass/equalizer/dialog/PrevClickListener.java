/*
 * Moves the widget-adding guide back one page per click, mirroring NextClickListener. It
 * decrements the shared owner.step, clamps it at 0, then updates the pager, radio group and title
 * from that step. Here each arrow field holds the view its name gives.
 */
package musicplayer.theme.bass.equalizer.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import musicplayer.theme.bass.equalizer.R;

class PrevClickListener implements View.OnClickListener {
    final WidgetFragment owner;
    final ImageView leftArrow;
    final ViewPager pager;
    final ImageView rightArrow;
    final RadioGroup radioGroup;
    final int[] radioIds;
    final TextView title;

    PrevClickListener(WidgetFragment owner, ImageView leftArrow, ViewPager pager, ImageView rightArrow, RadioGroup radioGroup, int[] radioIds, TextView title) {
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
        owner.step--;
        // A click on page 0 yields -1, which is reset to 0 before any array lookup, so
        // radioIds[-1] is never read.
        if (owner.step <= 0) {
            owner.step = 0;
            leftArrow.setImageResource(R.drawable.widget_button01_off);
        } else {
            leftArrow.setImageResource(R.drawable.widget_button01);
        }
        pager.setCurrentItem(owner.step);
        // Stepping back leaves a page ahead, so the forward arrow gets its enabled image without a
        // check.
        rightArrow.setImageResource(R.drawable.widget_add_right);
        radioGroup.check(radioIds[owner.step]);
        title.setText(owner.getString(owner.stepTexts[owner.step]));
    }
}
