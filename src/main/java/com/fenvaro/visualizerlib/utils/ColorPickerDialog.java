/*
 * Shows a square dialog with a grid of VisualizerConfig.presetColors and reports the chosen entry
 * to an OnColorPickedListener. The choice is held in the static selectedColor, which is a position
 * in presetColors and not a color value. show, ColorPickListener and ConfirmClickListener all read
 * or write it. show also writes the static size fields that ColorAdapter reads when it creates
 * each cell. A tap moves the check mark; OK, or a long press, reports the position.
 */
package com.fenvaro.visualizerlib.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.fenvaro.visualizerlib.ui.CircleView;

import java.util.ArrayList;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;

public class ColorPickerDialog {
    /**
     * Position of the chosen preset. It is static, so it keeps its value between dialogs. If
     * selectColor matches no preset, show leaves it unchanged.
     */
    public static int selectedColor;

    /**
     * Number of grid columns, and the divisor for each cell's size.
     */
    public static int spanCount = 3;
    /**
     * Rewritten on every show and read by onCreateViewHolder when it sizes new cells.
     */
    public static int dialogWidth;
    public static int dialogHeight;
    public static int padding;
    public static int itemCount;

    /**
     * 显示颜色选择弹窗
     * @param context
     * @param selectColor 被选中的颜色值
     * @param pickListener 回调函数
     */
    public static void show(Context context, final int selectColor, final OnColorPickedListener pickListener) {
        View view = View.inflate(context, R.layout.dialog_visualizer_pick, null);
        AlertDialog dialog = new AlertDialog.Builder(context).a();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.dvp_color_list);
        Button cancelBtn = (Button)view.findViewById(R.id.btn_visualizer_cancel);
        Button okBtn = (Button)view.findViewById(R.id.btn_visualizer_ok);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ArrayList<ColorItem> items = new ArrayList<>();
        // Builds one item per preset, in preset order, so grid positions match indexes into
        // presetColors.
        for (int i = 0; i < VisualizerConfig.presetColors.length;i++){
            ColorItem colorItem = new ColorItem(VisualizerConfig.presetColors[i]);
            if (selectColor == VisualizerConfig.presetColors[i]){
                colorItem.setChecked(true);
                selectedColor = i;
            }
            items.add(colorItem);
        }
        itemCount = items.size();
        ColorAdapter adapter = new ColorAdapter(items, context);
        // The listener shares the same items list and adapter, so a click can update checked flags
        // and trigger a redraw.
        adapter.setListener(new ColorPickListener(items,adapter, dialog, pickListener));
        recyclerView.setAdapter(adapter);
        dialog.c(R.drawable.ic_dialog_color_pick);
        dialog.setTitle(R.string.change_color);
        dialog.a(view);
        cancelBtn.setOnClickListener(new DismissClickListener(dialog));
        okBtn.setOnClickListener(new ConfirmClickListener(dialog, pickListener));

        dialog.show();
        Window window = dialog.getWindow();

        //设置显示位置居中
        window.setGravity(Gravity.CENTER);

        // Landscape sizes from screen height and portrait from screen width, giving a square at
        // 80%. For example, a width of 1080 gives 864 by 864.
        if (DisplayUtils.isLandscape(context)){
            dialogWidth = DisplayUtils.getScreenHeight(context)*8/10;
            dialogHeight = DisplayUtils.getScreenHeight(context)*8/10;
        }else {
            dialogWidth = DisplayUtils.getScreenWidth(context)*8/10;
            dialogHeight = DisplayUtils.getScreenWidth(context)*8/10;
        }
        // Space taken off the dialog width before it is split into cells.
        padding = DisplayUtils.dpToPx(context, 40.0F);
        window.setLayout(dialogWidth, dialogHeight);
        //动画
        window.setWindowAnimations(R.style.ZoomFadeAnimation);
    }

    public interface OnColorPickedListener {
        void onClickOK(int color);
    }

    /**
     * Binds ColorItems to CircleView cells. Click handling goes through the listener given to
     * setListener.
     */
    public static class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
        private Context context;

        private List<ColorItem> items;
        ColorItemListener listener;
        public ColorAdapter(List<ColorItem> items, Context context) {
            this.context = context;
            this.items = items;
        }

        public interface ColorItemListener {
            void onItemLongClick(CircleView view,int position);
            void onItemClick(CircleView view,int position);
        }

        public void setListener(ColorItemListener listener) {
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(ColorAdapter.ColorViewHolder holder, int position) {
            // Every bind resets color, check mark and a 24dp radius, so recycled cells never keep
            // stale state.
            holder.circleView.setColor(items.get(position).getColor());
            holder.circleView.setChecked(items.get(position).isChecked());
            holder.circleView.setRadiusDP(24);

            // Click handlers are attached only when a listener is already set. A new pair is made
            // on each bind.
            if (listener != null) {
                holder.circleView.setOnClickListener(new ItemClickListener(this,holder));
                holder.circleView.setOnLongClickListener(new ItemLongClickListener(this, holder));
            }
        }
        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_dialog_color_pick, parent, false);
            // Each cell is square. For example, with dialogWidth 864 and padding 120, each side is
            // (864 − 120) / 3 = 248 px.
            view.getLayoutParams().width = (dialogWidth - padding )/ spanCount;
            view.getLayoutParams().height = (dialogWidth - padding ) / spanCount;
            return new ColorAdapter.ColorViewHolder(view);
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        class ColorViewHolder extends RecyclerView.ViewHolder {
            CircleView circleView;
            public ColorViewHolder(View itemView) {
                super(itemView);
                circleView = (CircleView)itemView.findViewById(R.id.idcp_circleView);
            }
        }
    }

    /**
     * A preset color paired with a mutable checked flag. onItemClick flips the flag, and bind then
     * draws it.
     */
    public static class ColorItem {
        int color;
        boolean checked;

        public ColorItem(int color){
            this.color = color;
        }

        public int getColor() {
            return color;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

    }
}
