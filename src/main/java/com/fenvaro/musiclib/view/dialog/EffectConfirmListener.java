/*
 * Handles the restart prompt that EffectSelectDialog opens after a tap on a page-transition
 * effect. onConfirm marks the chosen item, stores its index in the application field and in
 * preferences, broadcasts the change and shows the effect's name. It then closes the prompt and
 * the selection dialog. cancel only closes both, so the earlier stored choice stays in effect.
 */
package com.fenvaro.musiclib.view.dialog;

import android.content.Intent;
import android.widget.Toast;

import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.util.Logger;

import common.ui.toast.util.ToastUtils;

class EffectConfirmListener implements PromptDialog.PromptListener {
   final EffectSelectDialog dialog;
   final int effectIndex;
   final PromptDialog confirmDialog;

   EffectConfirmListener(EffectSelectDialog dialog, int effectIndex, PromptDialog confirmDialog) {
      this.dialog = dialog;
      this.effectIndex = effectIndex;
      this.confirmDialog = confirmDialog;
   }

   @Override
   public void onConfirm() {
      // Apply effect selection
      dialog.effects.get(effectIndex).setEnabled(true);
      dialog.effectAdapter.setMobilities(dialog.effects);

      // The index follows effectNames order; for example, 2 selects "3D" and is also what gets
      // saved under key_view_pager_effect_position.
      dialog.app.pageEffectPosition = effectIndex;
      Logger.debug(EffectConfirmListener.class.getSimpleName(), "##set transrom change");

      // Broadcast transform change
      Intent intent = new Intent("musicplayer.theme.bass.equalizer.action.TRANSFORM_CHANGE");
      dialog.context.sendBroadcast(intent);

      // Save preference
      PreferenceUtils.putPreference(dialog.context, "key_view_pager_effect_position", effectIndex);

      // Show toast
      ToastUtils.show(Toast.makeText(dialog.context, dialog.effectNames[effectIndex],
              Toast.LENGTH_SHORT));

      // The prompt closes before the listener is told, and the selection dialog closes last.
      confirmDialog.dismiss();

      // Notify listener
      if (dialog.listener != null) {
         // The listener is optional and is reached only on confirm, never on cancel.
         dialog.listener.onEffectChanged();
      }

      dialog.dismiss();
   }

   @Override
   public void cancel() {
      confirmDialog.dismiss();
      dialog.dismiss();
   }

}
