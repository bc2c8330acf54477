package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import photo.video.multiple.video.merge.editor.mixer.croper.CropImageView;

/**
 * Stand-in for the uCrop library's UCropActivity: shows the source image in the project's
 * CropImageView with a "Crop" button, writes the chosen region as JPEG to the destination Uri and
 * returns RESULT_OK with it (UCrop.getOutput). A source that cannot be read ends with
 * RESULT_CANCELED.
 */
public class UCropActivity extends Activity {
    private Bitmap source;
    private CropImageView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        try (InputStream in = open(input)) {
            source = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            Log.e("UCropActivity", "cannot read " + input, e);
        }
        if (source == null) {
            // A source that cannot be read gives RESULT_CANCELED with no error extra, whereas
            // uCrop answers UCrop.RESULT_ERROR and passes the Throwable for UCrop.getError.
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (intent.hasExtra(UCrop.EXTRA_TITLE)) {
            setTitle(intent.getStringExtra(UCrop.EXTRA_TITLE));
        }
        cropView = new CropImageView(this);
        cropView.setImageBitmap(source);
        float ax = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
        float ay = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        if (ax > 0 && ay > 0) {
            // the largest centered window of that ratio inside the image
            int w = source.getWidth(), h = source.getHeight();
            int cw = Math.min(w, Math.round(h * ax / ay)), ch = Math.min(h, Math.round(cw * ay / ax));
            cropView.setCropRect(new Rect((w - cw) / 2, (h - ch) / 2, (w - cw) / 2 + cw, (h - ch) / 2 + ch));
        }
        Button crop = new Button(this);
        crop.setId(photo.video.multiple.video.merge.editor.mixer.R.id.btn_crop);
        crop.setText("Crop");
        crop.setBackgroundColor(intent.getIntExtra(UCrop.Options.EXTRA_TOOLBAR_COLOR, Color.DKGRAY));
        crop.setTextColor(intent.getIntExtra(UCrop.Options.EXTRA_WIDGET_COLOR, Color.WHITE));
        crop.setOnClickListener(v -> save());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(cropView, new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(crop, new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);
    }

    private InputStream open(Uri uri) throws IOException {
        return "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath()) : getContentResolver().openInputStream(uri);
    }

    /** Writes the window's region and returns its Uri; a failed write ends with RESULT_CANCELED. */
    private void save() {
        Uri output = getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Rect r = cropView.getCropRect();
        int quality = getIntent().getIntExtra(UCrop.EXTRA_QUALITY, 90);
        try (OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                : getContentResolver().openOutputStream(output)) {
            Bitmap cropped = Bitmap.createBitmap(source, r.left, r.top, Math.max(1, r.width()), Math.max(1, r.height()));
            cropped.compress(Bitmap.CompressFormat.JPEG, quality, out);
            // Only the output Uri is returned, whereas uCrop also adds extras for the crop's
            // aspect ratio, image width and height, and offset.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (IOException | RuntimeException e) {
            Log.e("UCropActivity", "cannot write " + output, e);
            // A failed write also gives RESULT_CANCELED here, whereas uCrop answers
            // UCrop.RESULT_ERROR.
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
