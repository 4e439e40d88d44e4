package in.belralia.dailygeofencebasedattendance.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import in.belralia.dailygeofencebasedattendance.R;

/**
 * Picks a photo with the camera ("image_picker_option" 0) or from the gallery (1), copies it into a
 * temporary file of the app, scales it down to "max_width" x "max_height" when
 * "set_bitmap_max_width_height" is set, and returns the file's Uri under "path".
 */
public class ImagePickerActivity extends AppCompatActivity {

    public interface PickerListener {
        void onCameraSelected();

        void onGallerySelected();
    }

    private static final int REQUEST_CAMERA = 1, REQUEST_GALLERY = 2;
    private File pickedFile;

    /** Asks whether to take a photo or choose one. */
    public static void open(Activity activity, final PickerListener listener) {
        new AlertDialog.Builder(activity, R.style.CustomDialogTheme)
                .setTitle(activity.getString(R.string.title_set_profile_photo))
                .setItems(new String[]{activity.getString(R.string.action_take_photo),
                        activity.getString(R.string.action_choose_from_gallery)}, (dialog, which) -> {
                    if (which == 0) {
                        listener.onCameraSelected();
                    } else {
                        listener.onGallerySelected();
                    }
                })
                .show();
    }

    /** Removes the temporary files of picked photos. */
    public static void clearTempImages(Context context) {
        File[] files = tempDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static File tempDir(Context context) {
        File dir = new File(context.getCacheDir(), "picked_images");
        dir.mkdirs();
        return dir;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            pickedFile = new File(savedInstanceState.getString("picked_file"));
            return;
        }
        pickedFile = new File(tempDir(this), "picked_" + System.currentTimeMillis() + ".jpg");
        try {
            if (getIntent().getIntExtra("image_picker_option", 0) == 0) {
                Uri output = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", pickedFile);
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, output)
                        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_CAMERA);
            } else {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
            }
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("picked_file", pickedFile.getPath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == RESULT_OK && requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
                try (InputStream in = getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(pickedFile)) {
                    byte[] buffer = new byte[8192];
                    for (int read; (read = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, read);
                    }
                }
            }
            if (resultCode == RESULT_OK && pickedFile.length() > 0) {
                if (getIntent().getBooleanExtra("set_bitmap_max_width_height", false)) {
                    scaleDown(getIntent().getIntExtra("max_width", 1000), getIntent().getIntExtra("max_height", 1000));
                }
                setResult(RESULT_OK, new Intent().putExtra("path", Uri.fromFile(pickedFile)));
            } else {
                setResult(RESULT_CANCELED);
            }
        } catch (IOException | RuntimeException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** Rewrites the picked photo as a JPEG no larger than maxWidth x maxHeight, keeping its shape. */
    private void scaleDown(int maxWidth, int maxHeight) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(pickedFile.getPath());
        if (bitmap == null) {
            throw new IOException("Not an image");
        }
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        try (OutputStream out = new FileOutputStream(pickedFile)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
