// Stand-in for android-gif-drawable's GifImageView, whose library needs a native decoder that does
// not load on a desktop JVM; the app only sets a GifDrawable on it, which a plain ImageView shows.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
