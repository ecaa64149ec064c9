/*
 * Loads the source image downsampled to at most MAX_SIZE on its longer side, hands it to
 * CropImageView with the aspect from the Intent, and on done cuts out the frame the view reports
 * as fractions and writes it to the output Uri. Cancel ends with RESULT_CANCELED, a successful
 * save with RESULT_OK and the output Uri, and a failed decode or save with Crop.RESULT_ERROR
 * carrying the Throwable.
 */
package com.kj.kdff.selectpic.component.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.kj.kdff.selectpic.R;
import com.kj.kdff.selectpic.utils.SelectPicUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the image given as the Intent data with a movable, pinch-resizable crop frame and writes
 * the framed part as JPEG to the MediaStore.EXTRA_OUTPUT Uri. Started through {@link Crop}.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {

    /**
     * Longest side the source is decoded to; larger images are scaled down before cropping.
     */
    private static final int MAX_SIZE = 2048;

    private CropImageView cropImageView;
    /**
     * The decoded source; its pixel size is what save maps the frame fractions onto.
     */
    private Bitmap bitmap;
    private Uri outputUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectpic_crop);
        cropImageView = (CropImageView) findViewById(R.id.crop_image);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);

        Intent intent = getIntent();
        outputUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        bitmap = decode(intent.getData());
        // A source that cannot be read ends the activity at once with an error result.
        if (bitmap == null) {
            finishWithError(new IllegalArgumentException(getString(R.string.crop__pick_error)));
            return;
        }
        // Missing aspect extras default to 0, which lets the frame take the picture's own shape.
        cropImageView.setAspect(intent.getIntExtra(Crop.EXTRA_ASPECT_X, 0), intent.getIntExtra(Crop.EXTRA_ASPECT_Y, 0));
        cropImageView.setImageBitmap(bitmap);
    }

    private Bitmap decode(Uri source) {
        if (source == null) return null;
        // File Uris go through the shared decoder, which also applies EXIF rotation; other schemes
        // are read through the content resolver.
        if ("file".equals(source.getScheme())) {
            return SelectPicUtils.compressBitmapAndRotate(source.getPath(), MAX_SIZE, MAX_SIZE);
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size, so no pixels are allocated yet.
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(source);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sampleSize = 1;
            // Doubles the sample size until the longer side fits. Example: a 5000 x 3000 image
            // gives 2500 at 2 and 1250 at 4, so sampleSize ends at 4.
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIZE) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            in = getContentResolver().openInputStream(source);
            Bitmap result = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return result;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.btn_done) {
            save();
        }
    }

    private void save() {
        RectF frame = cropImageView.getCropFraction();
        // Fractions are scaled to bitmap pixels. Example: left 0.1 on a 2000-pixel-wide bitmap
        // gives 200.
        int left = Math.round(frame.left * bitmap.getWidth());
        int top = Math.round(frame.top * bitmap.getHeight());
        // Width and height are capped so rounding cannot run past the bitmap's edge, and
        // createBitmap is given at least 1 because it rejects empty sizes.
        int width = Math.min(Math.round(frame.width() * bitmap.getWidth()), bitmap.getWidth() - left);
        int height = Math.min(Math.round(frame.height() * bitmap.getHeight()), bitmap.getHeight() - top);
        try {
            Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, Math.max(width, 1), Math.max(height, 1));
            OutputStream out = getContentResolver().openOutputStream(outputUri);
            try {
                // compress reports failure by returning false, turned into an IOException so it
                // takes the error path.
                if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    throw new IOException("Could not write the cropped image");
                }
            } finally {
                out.close();
            }
            setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, outputUri));
            finish();
        } catch (IOException | RuntimeException e) {
            finishWithError(e);
        }
    }

    private void finishWithError(Throwable error) {
        // The error travels as a Serializable extra, which Crop.getError reads back.
        setResult(Crop.RESULT_ERROR, new Intent().putExtra(Crop.EXTRA_ERROR, error));
        finish();
    }
}
