/*
 * Centered dialog listing page-transition effects, with the one stored in the application's
 * pageEffectPosition shown as chosen. onCreate inflates and shows the layout, binds views, sizes
 * the window and then fills the list. That order is needed because configureWindow may theme
 * rootLayout and initEffects needs effectRecycler. A tap clears the adapter's selection and opens
 * a PromptDialog whose EffectConfirmListener applies or drops the choice and then closes this
 * dialog. Fields that listener reads are package-visible.
 */
package com.fenvaro.musiclib.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.adapter.MobilityAdapter;
import com.fenvaro.musiclib.model.EffectItem;
import com.fenvaro.musiclib.util.ThemeResources;

import java.util.ArrayList;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;

public class EffectSelectDialog extends TransparentDialog implements MobilityAdapter.MobilityActionListener {
   private RecyclerView effectRecycler;
   private LinearLayout rootLayout;
   private View rootView;
   /**
    * Replaced in initEffects, so the instance attached to the recycler and updated by
    * EffectConfirmListener is the one created there.
    */
   MobilityAdapter effectAdapter;

   List<EffectItem> effects = new ArrayList<>();

   /**
    * Array position is the value stored in pageEffectPosition and key_view_pager_effect_position, so
    * reordering changes what saved values mean.
    */
   String[] effectNames = {"Default", "Zoom OutSlide", "3D", "Rotate", "Page turing", "Accordion"};

   private boolean showBackground;

   /**
    * EffectConfirmListener also uses it for the broadcast, the preference write and the toast.
    */
   Context context;

   /**
    * May be null; it is called only after the user confirms.
    */
   EffectChangeListener listener;
   private LayoutInflater inflater;
   CooApplication app;

   public EffectSelectDialog(Context context, boolean showBackground, EffectChangeListener listener) {
      super(context);
      this.context = context;
      this.showBackground = showBackground;
      this.listener = listener;
      this.inflater = LayoutInflater.from(context);
   }

   /**
    * Appends to effects, so it must run once; onCreate is the only caller. The item equal to
    * pageEffectPosition is preselected, and an out-of-range value selects none.
    */
   private void initEffects() {

      app = CooApplication.getInstance();
      for (int i = 0; i < effectNames.length; i++) {
         EffectItem item = new EffectItem();
         // For example, a pageEffectPosition of 3 enables only "Rotate", and every other item
         // starts disabled.
         if (i == app.pageEffectPosition) {
            item.setEnabled(true);
         } else {
            item.setEnabled(false);
         }
         item.setName(effectNames[i]);
         effects.add(item);
      }

      effectRecycler.setLayoutManager(new LinearLayoutManager(context));
      effectAdapter = new MobilityAdapter(context, effects);
      effectRecycler.setAdapter(effectAdapter);
      effectAdapter.setMobilityActionListener(this);
   }

   private void configureWindow() {
      Window window = getWindow();
      setCanceledOnTouchOutside(true);
      WindowManager.LayoutParams params = window.getAttributes();
      int width = window.getWindowManager().getDefaultDisplay().getWidth();
      // Width is 90% of the display, rounded to the nearest pixel; for example, a 1080 px display
      // gives (int)(972.0 + 0.5) = 972.
      params.width = (int) (0.9 * width + 0.5);
      params.height = WindowManager.LayoutParams.WRAP_CONTENT;
      // Assignment replaces all existing window flags with dim-behind alone, and a dimAmount of
      // 0.5 darkens the content underneath by half.
      params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
      params.dimAmount = 0.5f;
      window.setGravity(Gravity.CENTER);
      window.setAttributes(params);


      if (showBackground) {
         // colorPosition indexes themeSelectors directly, so it must lie within that array's
         // bounds.
         rootLayout.setBackgroundResource(ThemeResources.themeSelectors[CooApplication.getInstance().colorPosition]);
      }
   }

   private void bindViews() {

      rootLayout = (LinearLayout) rootView.findViewById(R.id.dialog_view_page_root_ll);

      effectRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerView);
      effectAdapter = new MobilityAdapter(context, effects);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      rootView = inflater.inflate(R.layout.dialog_view_page_mobility, null);
      setContentView(rootView);
      showWithAnimation(rootView);

      bindViews();

      configureWindow();

      initEffects();
   }


   @Override
   public void onItemClick(int position) {
      if (context == null) {
         return;
      }
      // The new index is not stored here; it takes effect only in EffectConfirmListener.onConfirm,
      // after the user accepts the restart notice.
      effectAdapter.clearSelection();
      PromptDialog promptDialog = new PromptDialog(context, true, context.getString(R.string.tip), context.getString(R.string.reboot_effective));

      promptDialog.setListener(new EffectConfirmListener(this, position, promptDialog));
      promptDialog.show();
   }

   public interface EffectChangeListener {
      void onEffectChanged();
   }
}
