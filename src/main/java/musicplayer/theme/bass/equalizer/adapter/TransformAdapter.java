/*
 * Lists WidgetSettings entries as rows, each with its label and a checkbox that mirrors isVisible.
 * A tap on the row container reports the bound position through TransformListener. The checkbox
 * has no listener here, so its state changes only when the list is rebound, for example through
 * setTransforms.
 */
package musicplayer.theme.bass.equalizer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import musicplayer.theme.bass.equalizer.R;
import musicplayer.theme.bass.equalizer.widget.WidgetSettings;

public class TransformAdapter extends RecyclerView.Adapter<TransformAdapter.TransformHolder> {
    private Context context;
    TransformListener listener;
    /**
     * Held by reference; setTransforms swaps the reference and rebinds all rows.
     */
    private List<WidgetSettings> transforms;

    public TransformAdapter(Context context, List<WidgetSettings> transforms) {
        this.context = context;
        this.transforms = transforms;
    }

    public void setListener(TransformListener listener) {
        this.listener = listener;
    }

    public void setTransforms(List<WidgetSettings> transforms) {
        this.transforms = transforms;
        notifyDataSetChanged();
    }

    @Override
    public TransformHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_transform, parent, false);
        return new TransformHolder(view);
    }

    @Override
    public void onBindViewHolder(TransformHolder holder, int position) {
        holder.name.setText(transforms.get(position).getLabel());
        // Each bind makes a new listener that holds the position of that bind, replacing the one
        // left from the holder's previous row.
        holder.container.setOnClickListener(new TransformClickListener(this, position));
        holder.checkBox.setChecked(transforms.get(position).isVisible());
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return transforms != null ? transforms.size() : 0;
    }

    /**
     * Returns the position as the id, so an id names a slot, not a particular entry.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    class TransformHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView name;
        CheckBox checkBox;

        public TransformHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_transform);
            name = itemView.findViewById(R.id.tv_transform_name);
            checkBox = itemView.findViewById(R.id.cb_transform);
        }
    }

    public interface TransformListener {
        void onTransformSelected(int position);
    }
}
