/*
 * Small popup with list and grid buttons that passes the tapped choice to a ViewModeListener. The
 * constructor inflates the content, sizes it to a third of the screen width plus 50 px, makes it
 * focusable and closable by an outside touch, and wires both buttons to onClick. Either button
 * closes the popup, with or without a listener set. toggleAtView shows it below and to the left of
 * an anchor, or closes it if it is already showing.
 */
package com.fenvaro.musiclib.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import musicplayer.theme.bass.equalizer.R;

public class ViewModePopupWindow extends PopupWindow implements View.OnClickListener {

   private View contentView;

   protected ViewModeListener listener;

   private TextView listButton, gridButton;


   public interface ViewModeListener {
      void onListClicked(TextView view);

      void onGridClicked(TextView view);
   }

   public ViewModePopupWindow(Activity context) {

      super(context);

      final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      contentView = inflater.inflate(R.layout.popup_view, null);

      int h = context.getWindowManager().getDefaultDisplay().getHeight();
      int w = context.getWindowManager().getDefaultDisplay().getWidth();

      this.setContentView(contentView);
      // Width uses integer division; for example, a 1080 px screen gives 1080 / 3 + 50 = 410 px.
      this.setWidth(w / 3 + 50);
      this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
      this.setFocusable(true);
      this.setOutsideTouchable(true);

      this.update();
      // A fully transparent background drawable leaves only the inflated layout visible.
      ColorDrawable dw = new ColorDrawable(0x00000000);
      this.setBackgroundDrawable(dw);
      // 设置 popWindow 的显示和消失动画
      this.setAnimationStyle(R.style.AnimationPreview);

      this.listButton = contentView.findViewById(R.id.tv_view_list);
      this.gridButton = contentView.findViewById(R.id.tv_view_grid);

      listButton.setOnClickListener(this);
      gridButton.setOnClickListener(this);

   }

   public void setListener(ViewModeListener listener) {
      this.listener = listener;
   }

   @Override
   public void onClick(View v) {
      // The listener is optional, and the popup closes after either button whatever the listener
      // does.
      if (v.getId() == R.id.tv_view_list) {
         if (listener != null) {
            listener.onListClicked(listButton);
         }
         this.dismiss();
      } else if (v.getId() == R.id.tv_view_grid) {
         if (listener != null) {
            listener.onGridClicked(gridButton);
         }
         this.dismiss();
      }

   }


   public void toggleAtView(View view) {
      if (!this.isShowing()) {
         int[] location = new int[2];
         view.getLocationOnScreen(location);//获取anchorView的位置
         int itemHeight = view.getHeight();
         // The popup's right edge lines up with the anchor's left edge, with its top at the
         // anchor's bottom. For example, an anchor at (900, 200) with a height of 100 and a popup
         // width of 410 places the popup at (490, 300).
         int rawY = location[1] + itemHeight;
         showAtLocation(view, Gravity.NO_GRAVITY,
            location[0] - this.getWidth(), rawY);

      } else {
         // Calling toggleAtView again while the popup is showing closes it.
         this.dismiss();
      }
   }


}
