/*
 * Searches a web image-search page for the title passed in the intent and shows the result image
 * URLs in a grid; tapping one starts a download. onCreate binds views, reads the title and id
 * extras, then setupContent builds a three-column grid over the shared imageUrls list and calls
 * startSearch. startSearch checks connectivity and runs ImageSearchTask, which fetches the page
 * with Jsoup in the background and fills imageUrls through one of two parsers. onPostExecute then
 * hands the list to the adapter or shows an error. saveBitmap writes a file, requests a media scan
 * and messages ResultHandler, which hides the progress bar on the main thread.
 */
package com.fenvaro.musiclib.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.adapter.InternetArtAdapter;
import com.fenvaro.musiclib.util.SystemUiUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;

import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class InternetArtWorkActivity extends BaseActivity implements View.OnClickListener, InternetArtAdapter.OnItemClickListener {
    private final String tag = "InternetArtWorkActivity";
    private RecyclerView recyclerView;
    private InternetArtAdapter adapter;
    private LinearLayout backLayout;
    private TextView noNetText, coverConnectionText;
    private CooApplication app;
    private ProgressBar progressBar;
    private String title;
    /**
     * The adapter and both parsers share this list; the parsers append to it without clearing, and
     * doInBackground returns this same instance.
     */
    private List<String> imageUrls = new ArrayList<>();
    /**
     * The imagesearch.base_url system property can replace the base; the encoded title is appended
     * after q=, so "Abbey Road" becomes q=Abbey%20Road.
     */
    private String searchUrl = System.getProperty("imagesearch.base_url", "https://www.google.com") + "/search?site=imghp&tbm=isch&source=hp&q=";
    private ImageSearchTask searchTask;
    long itemId = 0;
    /**
     * Only parseJsonImages applies this cap; parseHtmlImages adds every img it finds. With 30
     * metadata blocks, only the first 21 are read.
     */
    private int maxImages = 21;
    // true: read image urls from the JSON metadata blocks, false: read the <img> tags
    private boolean useJsonParser = true;
    /**
     * Sent only when useJsonParser is true; the HTML path identifies itself with a plain jsoup
     * agent string.
     */
    private String userAgent = "Mozilla/5.0 (Windows NT 5.1; en-US) AppleWebKit/535.12 (KHTML, like Gecko) Chrome/22.0.1229.79 Safari/535.12";
    private ImageView backgroundImage;
    private RelativeLayout internetLayout;
    /**
     * The only message code ResultHandler acts on; any other value is ignored.
     */
    private final int MSG_IMAGE_SAVED = 1;
    private ResultHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet_art_work);
        bindViews();
        readIntentExtras();
        setupContent();
    }

    private void bindViews() {
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        backLayout.setOnClickListener(this);
        noNetText = (TextView) findViewById(R.id.tv_no_net);
        noNetText.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        coverConnectionText = (TextView) findViewById(R.id.tv_cover_connection);
        coverConnectionText.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.net_recycler_view);
        backgroundImage = (ImageView) findViewById(R.id.iv_internet_bg);
        internetLayout = (RelativeLayout) findViewById(R.id.rl_internet);
    }

    private void readIntentExtras() {
        title = getIntent().getStringExtra("title");
        itemId = getIntent().getLongExtra("id", 0);
    }

    private void setupContent() {
        app = CooApplication.getInstance();
        app.applyCoverBackground(backgroundImage);
        SystemUiUtils.setViewBottomMargin(this, internetLayout);
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new InternetArtAdapter(this, imageUrls);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        // The title is URL-encoded so spaces and symbols survive inside the query of the link.
        coverConnectionText.setText(Html.fromHtml("<a href=\"https://www.google.com/search?site=imghp&tbm=isch&source=hp&q=" + Uri.encode(title) + "\">"
                + getResources().getString(R.string.resource_click) + "</a> "));
        coverConnectionText.setMovementMethod(LinkMovementMethod.getInstance());

        handler = new ResultHandler(this);
        startSearch();
    }

    private void startSearch() {
        // With no active network the task never starts and the retry text appears; tapping that
        // text calls startSearch again.
        boolean netAvailable = isNetworkAvailable(getApplication());
        if (netAvailable) {
            //has net
            noNetText.setVisibility(View.GONE);
            // A new task is built on every call, because an AsyncTask instance can be executed
            // only once.
            searchTask = new ImageSearchTask();
            searchTask.execute();
        } else {
            noNetText.setVisibility(View.VISIBLE);
            noNetText.setText(R.string.connect_error);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.fragment_none, R.anim.fragment_right_out);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_back) {
            finish();
            overridePendingTransition(R.anim.fragment_none, R.anim.fragment_right_out);
        } else if (id == R.id.tv_no_net) {
            startSearch();
        } else if (id == R.id.tv_cover_connection) {
            Uri uri = Uri.parse("https://www.baidu.com");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class ImageSearchTask extends AsyncTask<Void, Void, List<String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            try {
                Connection connect = Jsoup.connect(searchUrl + Uri.encode(title));
                connect.userAgent(useJsonParser ? userAgent : "Mozilla/5.0 (jsoup)");
                // Fifteen seconds, after which connect.get throws and the catch below logs it.
                connect.timeout(15 * 1000);
                Document parse = connect.get();
                if (useJsonParser) {
                    parseJsonImages(parse);
                } else {
                    parseHtmlImages(parse);
                }
            } catch (Exception e) {
                Log.e(" e", e.toString());
            } catch (OutOfMemoryError e) {
                Log.e(" e", e.toString());
            }
            return imageUrls;
        }

        @Override
        protected void onPostExecute(List<String> urls) {
            super.onPostExecute(urls);
            // An empty list covers both a failed fetch and a page with no matching elements; both
            // show the page error text.
            if (urls == null || urls.size() == 0) {
                noNetText.setVisibility(View.VISIBLE);
                noNetText.setText(R.string.page_error);
            } else {
                adapter.setUrls(urls);
            }
            progressBar.setVisibility(View.GONE);
        }
    }

    private void parseJsonImages(Document parse) {
        // Each matching div holds a JSON object whose "ou" field is read as the image URL. A block
        // that fails to parse is skipped but still uses one of the maxImages slots, so fewer than
        // 21 URLs can result.
        ArrayList elements = parse.select("div.rg_meta.notranslate");
        if (elements != null) {
            int size = elements.size() > maxImages ? maxImages : elements.size();
            for (int i = 0; i < size; i++) {
                try {
                    String value = ((Element) elements.get(i)).text();
                    String url = new JSONObject(value).getString("ou");
                    imageUrls.add(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void parseHtmlImages(Document parse) {
        // getElementById returns null when the page has no images_table; the resulting
        // NullPointerException reaches the catch in doInBackground. Each src is added as written.
        ArrayList imgs = parse.getElementById("images_table").select("img");
        for (int i = 0; i < imgs.size(); i++) {
            String data = ((Element) imgs.get(i)).attr("src");
            imageUrls.add(data);
        }
    }

    private class ResultHandler extends Handler {
        /**
         * A weak reference, so a queued message does not keep a finished activity in memory.
         */
        private WeakReference activityRef;

        public ResultHandler(InternetArtWorkActivity activity) {
            // Bound to the main looper, so handleMessage can touch views even when a background
            // thread sends the message.
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            InternetArtWorkActivity activity = (InternetArtWorkActivity) activityRef.get();
            if (activity != null && message.what == MSG_IMAGE_SAVED) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(View v, int position, String url) {
        // The bar shown here is hidden again when MSG_IMAGE_SAVED reaches ResultHandler.
        progressBar.setVisibility(View.VISIBLE);
        downloadImage(url);
    }

    public boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // When no network is active this is null, and the method returns false.
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                return activeNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    public void downloadImage(String url) {
        Thread thread = new Thread(new ImageDownloadRunnable(this, url), "\u200bcom.fenvaro.musiclib.activity.InternetArtWorkActivity");
        thread.start();
    }

    public void saveBitmap(Bitmap bitmap) {
        // mkdir creates only this last folder; it relies on the external storage root already
        // existing.
        String savePath = Environment.getExternalStorageDirectory().getPath() + "/musicPlay2";
        File filesRoot = new File(savePath);
        if (!filesRoot.exists()) {
            filesRoot.mkdir();
        }
        // A millisecond timestamp becomes the file name, so saves made in different milliseconds
        // get distinct files.
        String mainName = System.currentTimeMillis() + "";
        String vice = ".png";
        String file = savePath + "/" + mainName + vice;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            MediaScannerConnection.scanFile(getApplication(), new String[]{file}, null, new ArtWorkScanCompletedListener(this, file));
            // The message goes out as soon as the scan is requested, not when the scan completes.
            handler.sendEmptyMessage(MSG_IMAGE_SAVED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
