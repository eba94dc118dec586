/* Stand-in for the android-gif-drawable library (its AAR needs a native library that can't load here): shows the GIF's first frame. */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.IOException;

public class GifDrawable extends BitmapDrawable {
    public GifDrawable(File file) throws IOException {
        super(Resources.getSystem(), decode(file));
    }

    private static Bitmap decode(File file) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        // A null decode becomes an IOException, as the library also throws for unreadable files.
        if (bitmap == null) {
            throw new IOException("not an image: " + file);
        }
        return bitmap;
    }
}
