package com.fenvaro.musiclib.adapter.library;

import android.content.Context;
import android.view.ViewGroup;

import c.a.a.a.a.f_2;
import c.a.a.a.a.h;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.model.entity.Artist;
import com.fenvaro.musiclib.util.AlbumArtUtils;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.view.recycler.views.FastScrollRecyclerView;

import java.util.Collection;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;

/**
 * Artist list shown as rows or a grid. Covers are looked up asynchronously through AlbumArtUtils.
 */
public class ArtistAdapter extends f_2<Artist, h> implements FastScrollRecyclerView.SectionNameProvider {
    private final String tag = "ML9_TracksAdapter";
    private Context context;
    private int selectedIndex = -1;
    private long selectedId = -1L;
    /**
     * Package-private so ArtistImageCallback can read it when an image arrives.
     */
    boolean gridMode = false;

    public ArtistAdapter(Context context, List<Artist> items, boolean gridMode) {
        super(items);
        this.context = context;
        this.gridMode = gridMode;
    }

    @Override
    public int c(int position) {
        // Every item shares one type: 1002 in grid mode, 1001 otherwise.
        return gridMode ? 1002 : 1001;
    }

    /**
     * Any value other than 1002 selects list mode.
     */
    public void setViewType(int viewType) {
        if (viewType == 1002) {
            gridMode = true;
        } else {
            gridMode = false;
        }
        b(0, a());
    }

    @Override
    public h b(ViewGroup parent, int viewType) {
        // y is set from the view type before delegating. 1002 gives the grid layout and anything
        // else gives the list layout.
        if (viewType == 1002) {
            y = R.layout.adapter_artist_grid;
        } else {
            y = R.layout.adapter_artist;
        }
        return super.b(parent, viewType);
    }

    @Override
    protected void a(h holder, Artist item) {
        // Falls back to the application instance so getResources below never runs on null.
        if (context == null) {
            context = CooApplication.getInstance();
        }
        holder.a(R.id.tv_artist_name, item.getName());
        holder.a(R.id.tv_artist_num, "" + item.getNum());
        if (selectedId >= 0) {
            if (item.getId() == selectedId) {
                holder.c(R.id.tv_artist_name, context.getResources().getColor(R.color.filter_seekBar_bg));
                holder.c(R.id.tv_artist_num, context.getResources().getColor(R.color.filter_seekBar_bg));
            } else {
                holder.c(R.id.tv_artist_name, context.getResources().getColor(R.color.white));
                holder.c(R.id.tv_artist_num, context.getResources().getColor(R.color.filter_folder_path));
            }
        }
        // Lookup uses the album id and the artist name. The icon is set later by
        // ArtistImageCallback, not during this bind.
        AlbumArtUtils.loadCoverAsync(item.getAlbumID(), item.getName(), new ArtistImageCallback(this, holder));
        holder.c(R.id.iv_artist_more);
    }

    @Override
    public int a() {
        return d() != null ? d().size() : 0;
    }

    @Override
    public String getSectionName(int position) {
        if (d() != null && d().size() != 0) {
            try {
                // The section is the first character of the name, "#" for digits, and "" on a null
                // or empty name.
                Character c = d().get(position).getName().charAt(0);
                if (Character.isDigit(c)) {
                    return "#";
                }
                return "" + Character.toString(c);
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    /**
     * When collection is the current list itself, clearing first would empty both, so that case
     * skips to c(). Failures are only logged.
     */
    public void replaceAll(Collection<? extends Artist> collection) {
        try {
            if (collection != A) {
                // Read before clear, which drops the size to 0.
                final int oldSize = A.size();
                A.clear();
                b(0, oldSize);
                A.addAll(collection);
            }
            c();
        } catch (Throwable th) {
            Logger.debug("", "Error##" + th.getMessage());

        }
    }
}
