/*
 * Lets the user pick pictures from the device's image library and hands back their file paths.
 * onCreate reads the limit and mode from the Intent, builds the grid and starts loadImages, which
 * fills the shared images list on a background thread and then refreshes the adapter on the UI
 * thread. Taps go through onImageClick, which edits the selected list that both the adapter and
 * the done button read. Thumbnails are decoded on a three-thread pool into a memory-bounded
 * LruCache, which onDestroy shuts down and clears.
 */
package com.kj.kdff.selectpic.component.album;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.kj.kdff.selectpic.R;
import com.kj.kdff.selectpic.utils.SelectPicUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Album picker: a grid of the device's images (MediaStore, newest first). In multi mode
 * ("select_count_mode" 1) up to "max_select_count" images are ticked and returned with the done
 * button; in single mode (0) the tapped image is returned at once. The result is RESULT_OK with
 * the file paths under "select_result".
 */
public class MultiImageSelectorActivity extends Activity {

    private static final String EXTRA_SELECT_COUNT = "max_select_count";
    private static final String EXTRA_SELECT_MODE = "select_count_mode";
    private static final String EXTRA_RESULT = "select_result";
    private static final int MODE_SINGLE = 0;
    private static final int COLUMNS = 3;

    /**
     * Paths in grid order; replaced only on the UI thread once loading finishes, so the adapter
     * never sees a half-filled list.
     */
    private final List<String> images = new ArrayList<>();
    /**
     * Ticked paths in tap order; kept as an ArrayList because it is put into the result Intent as
     * is.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private int maxCount;
    private int mode;
    /**
     * Width of one grid cell in pixels, also used as its height and as the target size for
     * thumbnail decoding.
     */
    private int cellSize;
    private Button commitBtn;
    private ImageAdapter adapter;
    private LruCache<String, Bitmap> thumbnails;
    private ExecutorService decoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectpic_activity_default);
        // When the caller sets neither extra, the limit is 9 pictures and the mode is multi.
        maxCount = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
        mode = getIntent().getIntExtra(EXTRA_SELECT_MODE, 1);
        // Example: a 1080-pixel-wide screen gives 360-pixel cells.
        cellSize = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        // The cache is bounded by bytes, not entries: sizeOf counts each bitmap's byte size
        // against an eighth of the heap limit the runtime reports.
        thumbnails = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        // Three decoder threads let several visible cells load at once while capping how many
        // decodes run together.
        decoder = Executors.newFixedThreadPool(3);

        findViewById(R.id.back_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        commitBtn = (Button) findViewById(R.id.commit);
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        // Single mode returns on tap, so the done button is hidden there.
        commitBtn.setVisibility(mode == MODE_SINGLE ? View.GONE : View.VISIBLE);
        // Must run after commitBtn is assigned, since it writes the button's label and enabled
        // state.
        updateCommit();

        GridView grid = (GridView) findViewById(R.id.grid);
        grid.setNumColumns(COLUMNS);
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onImageClick(images.get(position));
            }
        });
        // Started last so the adapter exists before the loader posts its result.
        loadImages();
    }

    private void onImageClick(String path) {
        // Single mode replaces any earlier choice with the tapped path and returns straight away.
        if (mode == MODE_SINGLE) {
            selected.clear();
            selected.add(path);
            finishWithResult();
            return;
        }
        // A second tap on a ticked path unticks it; a new path is refused with a toast once
        // maxCount are ticked, leaving the grid unchanged. Example: with maxCount 9 and 9 ticked,
        // a tap on a tenth picture shows the toast and returns.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= maxCount) {
            Toast.makeText(this, "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(path);
        }
        // Relabels the button and redraws all cells so checkmarks and masks follow the new
        // selection.
        updateCommit();
        adapter.notifyDataSetChanged();
    }

    private void updateCommit() {
        commitBtn.setText("完成(" + selected.size() + "/" + maxCount + ")");
        commitBtn.setEnabled(!selected.isEmpty());
    }

    private void finishWithResult() {
        // An empty selection returns nothing, so the caller never gets RESULT_OK with no paths.
        if (selected.isEmpty()) return;
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, selected);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Reads the paths of all images that still exist on disk, off the main thread.
     */
    private void loadImages() {
        new Thread() {
            @Override
            public void run() {
                // Collected locally and handed over in one step on the UI thread.
                final List<String> found = new ArrayList<>();
                Cursor cursor = null;
                try {
                    // Only the file-path column is read, newest first by date added.
                    cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media.DATA}, null, null,
                            MediaStore.Images.Media.DATE_ADDED + " DESC");
                    while (cursor != null && cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        // Entries whose files are gone from disk are skipped so the grid has no
                        // blank cells for them.
                        if (path != null && new File(path).exists()) found.add(path);
                    }
                } catch (RuntimeException e) {
                    // No storage permission or no media provider: the grid stays empty.
                    e.printStackTrace();
                } finally {
                    if (cursor != null) cursor.close();
                }
                // Runs even when the query failed, so the grid is refreshed with whatever was
                // found, possibly nothing.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        images.clear();
                        images.addAll(found);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow drops queued decodes and interrupts running ones; evictAll releases the
        // cached thumbnails.
        decoder.shutdownNow();
        thumbnails.evictAll();
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids since paths have no numeric key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.selectpic_list_item_image, parent, false);
                // New cells get a fixed height of cellSize to match the width share computed in
                // onCreate.
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
            }
            String path = images.get(position);
            ImageView image = (ImageView) convertView.findViewById(R.id.image);
            ImageView checkmark = (ImageView) convertView.findViewById(R.id.checkmark);
            View mask = convertView.findViewById(R.id.mask);
            // Selection state is recomputed on every bind because cell views are recycled between
            // positions.
            boolean isSelected = selected.contains(path);
            // Checkmarks show only in multi mode; the mask covers ticked cells.
            checkmark.setVisibility(mode == MODE_SINGLE ? View.GONE : View.VISIBLE);
            checkmark.setImageResource(isSelected ? R.mipmap.ic_selectpic_select : R.mipmap.ic_selectpic_un_select);
            mask.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            showThumbnail(image, path);
            return convertView;
        }
    }

    /**
     * Shows the cached thumbnail or decodes it in the background; a recycled view that has moved on
     * to another path by then is left alone.
     */
    private void showThumbnail(final ImageView image, final String path) {
        // The tag records which path this view currently wants; the decode callback compares
        // against it.
        image.setTag(path);
        Bitmap cached = thumbnails.get(path);
        if (cached != null) {
            image.setImageBitmap(cached);
            return;
        }
        // Cleared first so a recycled view does not keep showing the previous path's picture while
        // decoding.
        image.setImageDrawable(null);
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a decoder thread and decodes to about cellSize in each dimension.
                final Bitmap bitmap = SelectPicUtils.compressBitmapAndRotate(path, cellSize, cellSize);
                // An undecodable file leaves the cell blank and is not cached, so it is tried
                // again next time it is shown.
                if (bitmap == null) return;
                thumbnails.put(path, bitmap);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the view was rebound to another path while decoding, the tag no
                        // longer matches and the bitmap is only cached.
                        if (path.equals(image.getTag())) image.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }
}
