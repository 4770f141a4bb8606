// Stand-in for uCrop (com.yalantis.ucrop): crops to the asked ratio and size at once, without a crop screen.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes the centre of the source at the asked ratio, scales it down to the max size and writes a JPEG to the
 * destination, then returns RESULT_OK with it or RESULT_ERROR with the error.
 */
public class UCropActivity extends Activity {
    private static final int QUALITY = 90;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Uri output = request.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            Bitmap source;
            try (InputStream in = getContentResolver().openInputStream(request.<Uri>getParcelableExtra(UCrop.EXTRA_INPUT_URI))) {
                source = BitmapFactory.decodeStream(in);
            }
            if (source == null) {
                throw new IOException("无法读取图片");
            }
            float ratio = request.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 1) / request.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 1);
            int width = Math.min(source.getWidth(), Math.round(source.getHeight() * ratio));
            int height = Math.min(source.getHeight(), Math.round(source.getWidth() / ratio));
            float scale = Math.min(1f, Math.min((float) request.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, width) / width,
                    (float) request.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, height) / height));
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2,
                    width, height, matrix, true);
            try (OutputStream out = new FileOutputStream(output.getPath())) {
                cropped.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (IOException e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }
}
