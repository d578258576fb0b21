/*
 * Full-screen folder browser that starts at AppConfig.rootPath and reports a picked entry through
 * OnPathSelectedListener. entries holds the absolute paths of the current folder's children,
 * filled by listFiles and shown by FileListAdapter. pathHistory and historyIndex record visited
 * paths for back navigation, and pathBarAdapter shows the current path in a horizontal bar. When a
 * row's name equals selectedName, binding that row opens a confirmation AlertDialog, and
 * confirming calls confirmSelection, which reports currentPath plus the name and dismisses.
 */
package com.fenvaro.musiclib.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.util.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;

public class StorageBrowserDialog extends Dialog implements android.view.View.OnClickListener, DialogInterface.OnDismissListener {
   private Context context;

   private LayoutInflater inflater;

   /**
    * goUp treats equality with rootPath as the top level.
    */
   String currentPath = AppConfig.rootPath;

   /**
    * Stays null until initViews runs; navigateTo later clears and refills this same list so the
    * adapter holding it sees the change.
    */
   ArrayList<String> entries = null;


   private View dialogView;

   private ImageView returnButton;
   private ImageView backgroundView;

   TextView currentPathView;
   RecyclerView pathRecyclerView;

   com.fenvaro.musiclib.adapter.PathAdapter pathBarAdapter;

   /**
    * Entry 0 is the root path added in initViews; historyIndex points at the current entry.
    */
   ArrayList<String> pathHistory = new ArrayList<>();
   int historyIndex = 0;

   private OnPathSelectedListener listener;

   private ListView listView;

   private FileListAdapter adapter;

   /**
    * confirmSelection dismisses through this reference.
    */
   private Dialog dialog = this;

   public interface OnPathSelectedListener {
      void onPathSelected(String path);
   }

   public StorageBrowserDialog(Context c, OnPathSelectedListener listener) {
      super(c, R.style.DialogTheme);
      this.context = c;
      this.listener = listener;
      this.inflater = LayoutInflater.from(c);
      setOnDismissListener(this);
   }

   @Override
   public void onBackPressed() {
      // goUp returns true only at rootPath, so Back closes the dialog only from the top level;
      // deeper down it steps to the previous history entry and the dialog stays open.
      if (goUp()) {
         super.onBackPressed();
      }
   }

   @Override
   public void onClick(View v) {
      int id = v.getId();


      if (id == R.id.storage_return) {
         dismiss();
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      dialogView = inflater.inflate(R.layout.preference_storage_dialog, null);
      initViews(dialogView);

      ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
         ViewGroup.LayoutParams.MATCH_PARENT);
      DisplayMetrics dm = context.getResources().getDisplayMetrics();
      int heightPixels = dm.heightPixels;
      int widthPixels = dm.widthPixels;
      // The content is sized to the display's full pixel dimensions, overriding the MATCH_PARENT
      // values set just above.
      params.height = heightPixels;
      params.width = widthPixels;
      addContentView(dialogView, params);

   }

   @Override
   public void onDismiss(DialogInterface dialog) {
      dialogView = null;
      // System.gc() is only a request to the runtime; clearing dialogView drops the dialog's own
      // reference to the inflated layout.
      System.gc();
   }

   @Override
   public void show() {
      // Set before super.show() so the enter animation applies to this showing.
      getWindow().setWindowAnimations(R.style.SettingsDialogAnim);
      super.show();
   }


   final void navigateTo(String path) {
      // Null paths and paths shorter than Environment.DIRECTORY_DCIM are ignored. Any other path
      // replaces entries with its listing and rebinds the list.
      if (path != null &&
         path.length() >= Environment.DIRECTORY_DCIM.length()) {
         String prePath = path.substring(Environment.DIRECTORY_DCIM.length());
         if ("".equals(prePath)) {
            prePath = prePath + "/";
         }
         entries.clear();
         entries.addAll(listFiles(path));
         adapter.notifyDataSetChanged();
      }
   }

   /**
    * For example, with history [root, root/Music, root/Music/A] and an index of 2, the last entry
    * is removed, the index becomes 1 and root/Music is listed. The index never drops below 0.
    */
   private boolean goUp() {
      boolean isOK = (AppConfig.rootPath.equals(this.currentPath));
      if (isOK == false) {

         pathHistory.remove(historyIndex);
         historyIndex--;
         if (historyIndex < 0) {
            historyIndex = 0;
         }
         pathRecyclerView.smoothScrollToPosition(historyIndex);
         currentPath = pathHistory.get(historyIndex);

         navigateTo(currentPath);

         // The path is displayed with rootPath replaced by "/sdcard"; for example, rootPath +
         // "/Music" shows as /sdcard/Music.
         currentPathView.setText(currentPath.replace(AppConfig.rootPath, "/sdcard"));
         pathBarAdapter.setPath(currentPath);
      }


      return isOK;
   }


   private void initViews(View inflaterView) {

      returnButton = (ImageView) inflaterView.findViewById(R.id.storage_return);
      currentPathView = (TextView) inflaterView.findViewById(R.id.storage_current_path);

      currentPathView.setText(currentPath.replace(AppConfig.rootPath, "/sdcard"));

      this.backgroundView = inflaterView.findViewById(R.id.storage_backgroud);
      this.listView = (ListView) inflaterView.findViewById(R.id.storage_list);

      listView.setOnItemClickListener(new FolderItemClickListener(this));
      // Root is recorded as history entry 0 before anything is listed.
      pathHistory.add(currentPath);


      entries = listFiles(currentPath);

      // The adapter is built on the same entries list that navigateTo later refills.
      adapter = new FileListAdapter(context, entries);

      listView.setAdapter(adapter);

      returnButton.setOnClickListener(this);

      pathRecyclerView = (RecyclerView) inflaterView.findViewById(R.id.scrllow_path);

      LinearLayoutManager navigationManager = new LinearLayoutManager(context);
      navigationManager.setOrientation(LinearLayoutManager.HORIZONTAL);
      pathRecyclerView.setLayoutManager(navigationManager);

      pathBarAdapter = new com.fenvaro.musiclib.adapter.PathAdapter();

      PathSelectedListener pathSelectedListener = new PathSelectedListener(this);

      pathBarAdapter.setPathSelectListener(pathSelectedListener);

      pathRecyclerView.setAdapter(pathBarAdapter);

      pathBarAdapter.setPath(currentPath);

      if (CooApplication.getInstance().scanning) {
         this.backgroundView.setVisibility(View.VISIBLE);
         CooApplication.getInstance().applyCoverBackground(backgroundView);
      } else {
         this.backgroundView.setBackgroundColor(CooApplication.getInstance().getResources().getColor(R.color.library_dialog_bg));
      }

   }


   /**
    * Reports only when a row is selected, and the listener receives the picked entry. The dialog is
    * dismissed in every case, also with no listener set.
    */
   final void confirmSelection(String path) {

      if (listener != null) {

         String name = adapter.getSelectedName();
         String newPath = null;
         if (name != null) {
            // For example, currentPath root/Music with the selected name A reports root/Music/A.
            newPath = currentPath + "/" + name;
            listener.onPathSelected(newPath);
         }

      }
      dialog.dismiss();
   }


   /**
    * Each row shows the file name of one absolute path in items, with a checkbox checked only for
    * the row whose name equals selectedName. getItem returns null and getItemId returns 0 for
    * every row, so row data has to be read from items or entries.
    */
   class FileListAdapter extends BaseAdapter {
      public final class ViewHolder {
         public TextView nameView;
         public CheckBox checkBox;
      }

      // enclosing dialog, used by the confirm button listener
      final StorageBrowserDialog owner = StorageBrowserDialog.this;

      private List<String> items;

      private int index;


      /**
       * Holds a bare file name, not a full path, and is compared with each row's name in getView;
       * ClearSelectionListener resets it to null.
       */
      String selectedName = null;

      /**
       * Kept so getView opens no second prompt while this one is showing.
       */
      private AlertDialog confirmDialog;

      public FileListAdapter(Context context, List<String> items) {
         this.index = index;

         this.items = items;
      }

      @Override
      public int getCount() {
         return items == null ? 0 : items.size();
      }

      @Override
      public Object getItem(int position) {

         return null;
      }

      @Override
      public long getItemId(int position) {

         return 0;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         ViewHolder holder = null;
         // Recycled rows reuse the ViewHolder stored in their tag, and new rows inflate and store
         // one.
         if (convertView == null) {

            convertView = inflater.inflate(R.layout.storage_list_item, null);

            holder = new ViewHolder();

            holder.nameView = convertView
               .findViewById(R.id.storage_list_item_text);
            holder.checkBox = convertView
               .findViewById(R.id.storage_list_item_checkbox);
            convertView.setTag(holder);
         } else {
            holder = (ViewHolder) convertView.getTag();
         }


         String path = items.get(position);
         File file = new File(path);
         String name = file.getName();
         Log.d("path", "==" + name);
         holder.checkBox.setTag(name);
         holder.nameView.setText(name);

         // The listener is attached before setChecked below, so the programmatic check state
         // change also reaches it.
         holder.checkBox
            .setOnCheckedChangeListener(new TagCheckedListener(this));


         // A prompt opens when the selected row is bound and none is already showing, so
         // cancelling must clear selectedName to keep it from reappearing.
         if (selectedName != null && selectedName.equals(name)) {
            holder.checkBox.setChecked(true);
            if (confirmDialog == null || !confirmDialog.isShowing()) {
               // Built the same way as in confirmSelection, from currentPath and the bare name.
               String newPath = currentPath + "/" + selectedName;
               AlertDialog.Builder builder = new AlertDialog.Builder(context);
               builder.setNegativeButton(R.string.cancel, new ClearSelectionListener(this));
               builder.setPositiveButton(R.string.comfirms, new ConfirmPathListener(this, newPath));
               builder.setMessage(newPath);
               confirmDialog = builder.show();
            }
         } else {
            holder.checkBox.setChecked(false);
         }

         return convertView;
      }

      public String getSelectedName() {
         return selectedName;
      }
   }

   /**
    * Returns the absolute paths of a directory's direct children in File.listFiles order, or an
    * empty list when listFiles returns null. A path that is not a directory, including one that
    * does not exist, yields a single entry: the path itself.
    */
   private ArrayList<String> listFiles(String path) {
      ArrayList<String> array = new ArrayList<String>();
      new DirectoryFilter(this);

      File file = new File(path);
      if (file.isDirectory()) {
         File[] files = file.listFiles();
         if (files != null) {
            for (File item : files) {
               array.add(item.getAbsolutePath());
            }
         }
      } else {
         array.add(file.getAbsolutePath());
      }
      return array;
   }


}
