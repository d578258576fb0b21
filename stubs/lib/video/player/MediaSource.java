// Stand-in for the video player core's data source (the PlayerBase-style library the video screens
// were written against is not published): a title and a file path or URL, passed between the
// player, its covers and the queue; only a URL has a URI.
package lib.video.player;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class MediaSource implements Parcelable {
    private final String title;
    private final String url;

    public MediaSource(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public Uri getUri() {
        return url == null || url.startsWith("/") ? null : Uri.parse(url);
    }

    public String getDisplayName() {
        return url == null ? null : url.substring(url.lastIndexOf('/') + 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
    }

    public static final Creator<MediaSource> CREATOR = new Creator<MediaSource>() {
        @Override
        public MediaSource createFromParcel(Parcel in) {
            return new MediaSource(in.readString(), in.readString());
        }

        @Override
        public MediaSource[] newArray(int size) {
            return new MediaSource[size];
        }
    };
}
