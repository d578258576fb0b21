/*
 * Supplies a list or grid view with one item per WidgetData, showing its icon drawable and name.
 * getView reuses a recycled view together with the WidgetHolder stored as its tag. It also sets a
 * fresh WidgetClickListener for the position, so a tap reports the position and the icon id.
 */
package musicplayer.theme.bass.equalizer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import musicplayer.theme.bass.equalizer.R;
import musicplayer.theme.bass.equalizer.widget.WidgetData;

public class WidgetAdapter extends BaseAdapter {
    private Context context;
    List<WidgetData> widgets;
    WidgetListener listener;

    public WidgetAdapter(Context context, List<WidgetData> widgets) {
        this.context = context;
        this.widgets = widgets;
    }

    @Override
    public int getCount() {
        return widgets != null ? widgets.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the WidgetData, so getItem callers receive an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WidgetHolder holder;
        // Only a new view is inflated and tagged; a recycled view already carries the WidgetHolder
        // set here, so the cast below holds.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_widget,parent,false);
            holder = new WidgetHolder();
            holder.container = convertView.findViewById(R.id.ll_widget_item);
            holder.icon = convertView.findViewById(R.id.iv_widget_icon);
            holder.name = convertView.findViewById(R.id.tv_widget_name);
            convertView.setTag(holder);
        } else {
            holder = (WidgetHolder) convertView.getTag();
        }
        // The icon id is loaded as a resource id, and each call skips Glide's memory cache.
        com.bumptech.glide.Glide.with(context).load(Integer.valueOf(widgets.get(position).getIconId())).skipMemoryCache(true)
                .into(holder.icon);
       holder.name.setText(widgets.get(position).getName());
       holder.container.setOnClickListener(new WidgetClickListener(this,position));
        return convertView;
    }

    class WidgetHolder {
        LinearLayout container;
        ImageView icon;
        TextView name;
    }

    public void setListener(WidgetListener listener) {
        this.listener = listener;
    }

    public interface WidgetListener {
        void onWidgetSelected(int position, int res);
    }
}
