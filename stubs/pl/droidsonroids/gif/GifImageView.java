/* Stand-in for the android-gif-drawable library (its AAR needs a native library that can't load here): the view a GifDrawable shows in. */
package pl.droidsonroids.gif;

import android.content.Context;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    /**
     * Only this constructor exists, so XML inflation fails, unlike the library's view.
     */
    public GifImageView(Context context) {
        super(context);
    }
}
