/* Stand-in helper shared by the ad network stand-ins in stubs/ (no network's code): their plain placeholder ad. */
package standin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The ad a stand-in network shows: a blue box that names the network, tapped for a click, with a
 * white "Close" control in its top right corner. Its content descriptions are "ad" and "close".
 */
public final class Placeholder {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Placeholder() {
    }

    /**
     * Stand-ins call back through here, on the main thread and never inside the call that asked.
     */
    public static void post(Runnable callback) {
        MAIN.post(callback);
    }

    public static FrameLayout view(Context context, String network, Runnable onTap, Runnable onClose) {
        FrameLayout ad = new FrameLayout(context);
        ad.setBackgroundColor(Color.rgb(21, 101, 192));
        ad.setContentDescription("ad");
        ad.setOnClickListener(v -> onTap.run());
        TextView label = new TextView(context);
        label.setText(network + " ad");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        ad.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(context);
        close.setText("Close");
        close.setTextColor(Color.BLACK);
        close.setBackgroundColor(Color.WHITE);
        close.setContentDescription("close");
        close.setOnClickListener(v -> onClose.run());
        ad.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return ad;
    }

    /**
     * Lays the placeholder over the whole activity; its close control takes it away first.
     */
    public static View showFullScreen(Activity activity, String network, Runnable onTap, Runnable onClose) {
        View[] shown = new View[1];
        shown[0] = view(activity, network, onTap, () -> {
            remove(shown[0]);
            onClose.run();
        });
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(shown[0], new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return shown[0];
    }

    public static void remove(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
