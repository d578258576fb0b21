package com.fenvaro.musiclib.adapter.library;

import android.view.ViewGroup;

import com.fenvaro.musiclib.model.entity.ItemSummary;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.view.recycler.views.FastScrollRecyclerView;

import java.util.Collection;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;

/**
 * Folder list that switches between list rows (view type 1001) and grid rows (view type 1002).
 */
public class LibraryFolderAdapter extends c.a.a.a.a.f_2<ItemSummary, c.a.a.a.a.h> implements FastScrollRecyclerView.SectionedAdapter {
    private boolean gridMode;

    public LibraryFolderAdapter(List<ItemSummary> results, boolean gridMode) {
        super(results);
        this.gridMode = gridMode;
    }

    @Override
    public int c(int position) {
        // All rows share one view type, so toggling gridMode changes every row at once.
        return gridMode ? 1002 : 1001;
    }

    /**
     * Any value other than 1002 selects list mode.
     */
    public void setGridMode(int viewType) {
        if (viewType == 1002) {
            gridMode = true;
        } else {
            gridMode = false;
        }
        b(0, a());
    }

    @Override
    public int a() {
        return d() != null && d().size() > 0 ? d().size() : 0;
    }

    @Override
    public c.a.a.a.a.h b(ViewGroup parent, int viewType) {
        // The layout is picked from the view type before the superclass creates the holder.
        if (viewType == 1002) {
            y = R.layout.adapter_folder_grid;
        } else {
            y = R.layout.adapter_folder;
        }
        return super.b(parent, viewType);
    }

    @Override
    protected void a(c.a.a.a.a.h holder, ItemSummary folder) {
        holder.a(R.id.tv_folder_title, folder.getSubtitle());
        holder.a(R.id.tv_folder_path, folder.getTitle());
        // The count is turned into a string before it is formatted into folder_num.
        holder.a(R.id.tv_folder_num, x.getString(R.string.folder_num, folder.getCount() + ""));

        holder.c(R.id.iv_folder_more);
    }

    @Override
    public String getSectionName(int pos) {
        if (d() == null || d().size() == 0) {
            return "";
        }
        String name = "";
        try {
            // Sections key on the subtitle, the text shown as the folder title. A null or empty
            // subtitle gives "" and a leading digit gives "#".
            name = d().get(pos).getSubtitle();

            Character ch = name.charAt(0);
            if (Character.isDigit(ch)) {
                name = "#";
            } else {
                name = Character.toString(ch);
            }
        } catch (Exception ex) {
            name = "";
        }

        return name;
    }

    public void replaceItems(Collection<? extends ItemSummary> collection) {

        try {
            // Skips clear() when the adapter's own list is passed, which would otherwise empty it
            // before addAll.
            if (collection != A) {

                final int oldSize = A.size();
                A.clear();
                b(0, oldSize);

                A.addAll(collection);

            }
            c();

        } catch (Throwable error) {
            Logger.error("", "Error##" + error.getMessage());
        }
    }
}
