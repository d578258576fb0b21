package com.fenvaro.musiclib.ringtone;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvaro.musiclib.activity.BaseActivity;
import com.fenvaro.musiclib.util.SystemUiUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import common.ui.toast.util.ToastUtils;
import musicplayer.theme.bass.equalizer.R;

/**
 * Ringtone cutter. The song (intent data, and "path" in the "bundle" extra) is shown with two
 * handles for the start and end of the part to keep; Save writes that part, cut at the matching
 * byte offsets of the file (of a WAV: whole sample frames of its data, under a header of the new
 * sizes), to the Ringtones folder and has the media scanner index it. The
 * activity always finishes with result code 101; "hasCut" tells whether a file was written.
 */
public class CropActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private String path;
    private String title;
    private int duration;
    private SeekBar startBar;
    private SeekBar endBar;
    private TextView rangeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        path = bundle != null ? bundle.getString("path") : null;
        if (path == null && getIntent().getData() != null) {
            path = getIntent().getData().getPath();
        }
        title = bundle != null ? bundle.getString("title") : null;
        duration = readDuration(path);

        ((TextView) findViewById(R.id.tv_crop_title)).setText(title);
        startBar = findViewById(R.id.sb_crop_start);
        endBar = findViewById(R.id.sb_crop_end);
        rangeText = findViewById(R.id.tv_crop_range);
        startBar.setMax(duration);
        endBar.setMax(duration);
        endBar.setProgress(duration);
        startBar.setOnSeekBarChangeListener(this);
        endBar.setOnSeekBarChangeListener(this);
        ((Button) findViewById(R.id.btn_crop_save)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_crop_cancel)).setOnClickListener(this);
        showRange();
    }

    private static int readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Integer.parseInt(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private void showRange() {
        rangeText.setText(SystemUiUtils.formatDuration(startBar.getProgress()) + " - " + SystemUiUtils.formatDuration(endBar.getProgress()));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The start never passes the end, nor the end the start.
        if (seekBar == startBar && progress > endBar.getProgress()) {
            startBar.setProgress(endBar.getProgress());
        } else if (seekBar == endBar && progress < startBar.getProgress()) {
            endBar.setProgress(startBar.getProgress());
        }
        showRange();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_crop_save) {
            File saved = cut(startBar.getProgress(), endBar.getProgress());
            if (saved != null) {
                MediaScannerConnection.scanFile(this, new String[]{saved.getAbsolutePath()}, null, null);
                ToastUtils.show(Toast.makeText(this, saved.getName(), Toast.LENGTH_SHORT));
            }
            finishWith(saved != null);
        } else {
            finishWith(false);
        }
    }

    /** Copies the part between the start and end times (in ms) into a new file; null on failure. */
    File cut(int startMs, int endMs) {
        if (path == null || duration <= 0 || endMs <= startMs) {
            return null;
        }
        File source = new File(path);
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        String extension = dot >= 0 ? name.substring(dot) : "";
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
        File target = new File(folder, (title != null ? title : name) + "_" + startMs / 1000 + "-" + endMs / 1000 + extension);
        try (RandomAccessFile in = new RandomAccessFile(source, "r")) {
            long length = in.length();
            long from = length * startMs / duration;
            long to = length * endMs / duration;
            long[] range = {from, to};
            byte[] header = ".wav".equalsIgnoreCase(extension) ? wavHeader(in, startMs, endMs, range) : null;
            from = range[0];
            to = range[1];
            folder.mkdirs();
            try (FileOutputStream out = new FileOutputStream(target)) {
                if (header != null) {
                    out.write(header);
                }
                byte[] buffer = new byte[8192];
                in.seek(from);
                long left = to - from;
                while (left > 0) {
                    int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                    if (read < 0) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    left -= read;
                }
            }
            return target;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The RIFF header of a WAV file's part between the times (in ms), with the file's format and the
     * part's sizes; range gets the part's byte offsets in the data chunk, on whole sample frames.
     * Null (range kept) when the file has no fmt chunk before its data chunk.
     */
    private static byte[] wavHeader(RandomAccessFile in, int startMs, int endMs, long[] range) throws IOException {
        byte[] fmt = null;
        in.seek(12);
        while (in.getFilePointer() + 8 <= in.length()) {
            byte[] id = new byte[4];
            in.readFully(id);
            long size = Integer.toUnsignedLong(Integer.reverseBytes(in.readInt()));
            long next = in.getFilePointer() + size + (size & 1);
            String chunk = new String(id, StandardCharsets.US_ASCII);
            if (chunk.equals("fmt ")) {
                fmt = new byte[(int) size];
                in.readFully(fmt);
            } else if (chunk.equals("data") && fmt != null) {
                ByteBuffer format = ByteBuffer.wrap(fmt).order(ByteOrder.LITTLE_ENDIAN);
                long byteRate = Integer.toUnsignedLong(format.getInt(8));
                int frame = format.getShort(12);
                long start = in.getFilePointer();
                long end = Math.min(start + size, in.length());
                range[0] = Math.min(end, start + byteRate * startMs / 1000 / frame * frame);
                range[1] = Math.min(end, start + byteRate * endMs / 1000 / frame * frame);
                int data = (int) (range[1] - range[0]);
                ByteBuffer header = ByteBuffer.allocate(28 + fmt.length).order(ByteOrder.LITTLE_ENDIAN);
                header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(20 + fmt.length + data)
                        .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(fmt.length).put(fmt)
                        .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(data);
                return header.array();
            }
            in.seek(next);
        }
        return null;
    }

    private void finishWith(boolean hasCut) {
        Intent result = new Intent();
        result.putExtra("hasCut", hasCut);
        setResult(101, result);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWith(false);
    }
}
