/*
 * Builds the option menu for the current visualizer mode as a list of Item entries, each holding a
 * numeric id, a localized label and the mode string. buildItemsForMode reads the mode from
 * VisualizerConfig and delegates to one per-mode builder. Every builder except buildVrItems begins
 * with an orientation toggle that appears only when orientationSwitch is set, and some then add
 * mode-specific entries. All builders clear and refill one shared static list and return that same
 * list.
 */
package com.fenvaro.visualizerlib.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;

import com.fenvaro.visualizerlib.manager.VisualizerConfig;
import com.fenvaro.visualizerlib.model.Item;

public class MenuBuilder {

   /**
    * Shared by every builder and by the unknown-mode path, so a list returned earlier is emptied
    * and refilled by the next build; callers that keep a result across builds must copy it.
    */
   private static ArrayList<Item> items=new ArrayList<>();

   public static List<Item> buildItemsForMode(Context context) {

      // The mode string is picked from visualizerTypes by currentIndex. The case labels must match those
      // strings exactly, spelling included. Any name not listed gets an empty list.
      switch (VisualizerConfig.getInstance().visualizerTypes[VisualizerConfig.getInstance().currentIndex]) {
         case "NORMAL":
            return buildNormalItems(context);
         case "SPIN":
            return buildSpinItems(context);
         case "SPECTRUM2":
            return buildSpectrumItems(context);
         case "LIQUID":
            return buildLiquidItems(context);
         case "PARTICE_VR":
            return buildVrItems(context);
         case "PARTICE_IMMERSIVE":
            return buildImmersiveItems(context);
         case "PARTICLE":
            return buildParticleItems(context);
         case "COLOR_WAVES":
            return buildColorWavesItems(context);
         case "LIQUIE_POWER_SAVER":
            return buildPowerSaverItems(context);
      }
      // An unknown mode also clears the shared list, so the entries from the previous mode are not
      // returned with it.
      items.clear();
      return items;
   }
   /**
    * Example: with orientationSwitch on and portrait off, the result is id 11 (portrait), id 12
    * (choose image) and id 122 (clear image), all tagged LIQUID; with the switch off only ids 12
    * and 122 remain.
    */
   public static ArrayList<Item> buildLiquidItems(Context context){
         items.clear();
         // The toggle offers the opposite orientation: id 10 with the landscape label while in
         // portrait, and id 11 with the portrait label otherwise.
         if (VisualizerConfig.getInstance().orientationSwitch) {
            if (VisualizerConfig.getInstance().portrait) {
               items.add(new Item(10, context.getResources().getString(R.string.landscape),
                       "LIQUID"));
            } else {
               items.add(new Item(11, context.getResources().getString(R.string.portrait),
                       "LIQUID"));
            }
         }
         items.add(new Item(12, context.getResources().getString(R.string.choose_image), "LIQUID"));
         items.add(new Item(122, context.getResources().getString(R.string.clear_image), "LIQUID"));
         return items;
   }
   /**
    * Same ids and labels as buildLiquidItems; only the tag differs, being LIQUIE_POWER_SAVER here.
    */
   public static ArrayList<Item> buildPowerSaverItems(Context context){
      items.clear();
      if (VisualizerConfig.getInstance().orientationSwitch) {
         if (VisualizerConfig.getInstance().portrait) {
            items.add(new Item(10, context.getResources().getString(R.string.landscape),
                    "LIQUIE_POWER_SAVER"));
         } else {
            items.add(new Item(11, context.getResources().getString(R.string.portrait),
                    "LIQUIE_POWER_SAVER"));
         }
      }
      items.add(new Item(12, context.getResources().getString(R.string.choose_image), "LIQUIE_POWER_SAVER"));
      items.add(new Item(122, context.getResources().getString(R.string.clear_image), "LIQUIE_POWER_SAVER"));
      return items;
   }
   /**
    * Yields one or two entries: the optional orientation toggle, then id 13 with the change-color
    * label.
    */
   public static ArrayList<Item> buildNormalItems(Context context){
         items.clear();
         if (VisualizerConfig.getInstance().orientationSwitch) {
            if (VisualizerConfig.getInstance().portrait) {
               items.add(new Item(10, context.getResources().getString(R.string.landscape),
                       "NORMAL"));
            } else {
               items.add(new Item(11, context.getResources().getString(R.string.portrait),
                       "NORMAL"));
            }
         }
         items.add(new Item(13, context.getResources().getString(R.string.change_color), "NORMAL"));

         return items;
   }
   /**
    * Offers only the orientation toggle, so the list is empty when orientationSwitch is off.
    */
   public static ArrayList<Item> buildImmersiveItems(Context context){
         items.clear();
         if (VisualizerConfig.getInstance().orientationSwitch) {
            if (VisualizerConfig.getInstance().portrait) {
               items.add(new Item(10, context.getResources().getString(R.string.landscape),
                       "PARTICE_IMMERSIVE"));
            } else {
               items.add(new Item(11, context.getResources().getString(R.string.portrait),
                       "PARTICE_IMMERSIVE"));
            }
         }
         return items;
   }
   /**
    * Like buildImmersiveItems: only the toggle, tagged PARTICLE, and empty when orientationSwitch
    * is off.
    */
   public static ArrayList<Item> buildParticleItems(Context context){
         items.clear();
         if (VisualizerConfig.getInstance().orientationSwitch) {
            if (VisualizerConfig.getInstance().portrait) {
               items.add(new Item(10, context.getResources().getString(R.string.landscape),
                       "PARTICLE"));
            } else {
               items.add(new Item(11, context.getResources().getString(R.string.portrait),
                       "PARTICLE"));
            }
      }
      return items;
   }
   /**
    * Returns the cleared shared list in every configuration, with no orientation toggle either.
    */
   public static ArrayList<Item> buildVrItems(Context context){
         items.clear();
         return items;
   }
   /**
    * Same shape as buildNormalItems, with toggle and id 13 tagged SPECTRUM2.
    */
   public static ArrayList<Item> buildSpectrumItems(Context context){

         items.clear();
         if (VisualizerConfig.getInstance().orientationSwitch) {
            if (VisualizerConfig.getInstance().portrait) {
               items.add(new Item(10, context.getResources().getString(R.string.landscape),
                       "SPECTRUM2"));
            } else {
               items.add(new Item(11, context.getResources().getString(R.string.portrait),
                       "SPECTRUM2"));
            }
         }
         items.add(new Item(13, context.getResources().getString(R.string.change_color), "SPECTRUM2"));

         return items;
   }
   /**
    * Only the orientation toggle, tagged COLOR_WAVES; empty when orientationSwitch is off.
    */
   public static ArrayList<Item> buildColorWavesItems(Context context){

            items.clear();
            if (VisualizerConfig.getInstance().orientationSwitch) {
               if (VisualizerConfig.getInstance().portrait) {
                  items.add(new Item(10, context.getResources().getString(R.string.landscape), "COLOR_WAVES"));
               } else {
                  items.add(new Item(11, context.getResources().getString(R.string.portrait),
                          "COLOR_WAVES"));
               }
            }
            return items;

   }

   /**
    * Only the orientation toggle, tagged SPIN; empty when orientationSwitch is off.
    */
   public static ArrayList<Item> buildSpinItems(Context context){

         items.clear();
         if (VisualizerConfig.getInstance().orientationSwitch) {
            if (VisualizerConfig.getInstance().portrait) {
               items.add(new Item(10, context.getResources().getString(R.string.landscape),
                       "SPIN"));
            } else {
               items.add(new Item(11, context.getResources().getString(R.string.portrait),
                       "SPIN"));
            }
         }
         return items;

   }



}
