/*
 * Static helpers shared by the tuner's screens. They convert dp to pixels with the system display
 * density, check a runtime permission, recolor string segments of the instrument drawable, play a
 * sound from the app's assets, release a player when its view detaches, show the soft keyboard and
 * read the audio interval resource. The class keeps no state of its own. updateStringColors
 * expects the ImageView to hold a StringDrawable, and playAsset resets the player it is given
 * before each use.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.belnetra.guitartuner.R;

import java.io.IOException;
import java.util.List;

public class AppUtils {
    // turn dp to px
    public static int dpToPx(int dp) {
        // The cast truncates toward zero, so at density 2.75 a value of 3 dp gives 8.25, which is
        // returned as 8.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    // check permission
    public static boolean hasPermission(Context context, String permission) {
        // Below API 23, permissions are granted at install time, so the method reports true
        // without checking.
        if (AppUtils.isAtLeastMarshmallow()) {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }

        return true;
    }

    private static boolean isAtLeastMarshmallow() {
        // Greater than LOLLIPOP_MR1 (API 22) means API 23 or later.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    // update string color
    public static void updateStringColors(Context context, List<StringResource> sounds, ImageView imgAcoustic, String... strings) {
        // The cast throws ClassCastException if the image holds any other kind of drawable.
        StringDrawable stringDrawable = (StringDrawable) imgAcoustic.getDrawable();

        // Every sound's thick and thin segments are first set to the inactive color, so only the
        // pair named afterwards stays highlighted.
        for (int i = 0; i < sounds.size(); i++) {
            StringDrawable.StringSegment segmentThick = stringDrawable.getSegment(sounds.get(i).getResourceName());
            StringDrawable.StringSegment segmentThin = stringDrawable.getSegment(sounds.get(i).getImageName());
            segmentThick.setColor(context.getResources().getColor(R.color.colorDeActiveStringTuner));
            segmentThin.setColor(context.getResources().getColor(R.color.colorDeActiveStringTuner));
        }

        // When names are passed, the first two are read as the thick and then the thin segment to
        // highlight, so a caller passing any must pass at least two.
        if (strings.length > 0) {
            StringDrawable.StringSegment segmentThickActive = stringDrawable.getSegment(strings[0]);
            StringDrawable.StringSegment segmentThinActive = stringDrawable.getSegment(strings[1]);
            segmentThickActive.setColor(context.getResources().getColor(R.color.colorActiveStringTuner));
            segmentThinActive.setColor(context.getResources().getColor(R.color.colorActiveStringTuner));
        }
        // Segment colors change inside the drawable, so the view is invalidated to redraw them.
        imgAcoustic.invalidate();
    }

    // play audio tuner
    public static int playAsset(MediaPlayer player, Context context, String path) {
        try {
            // reset returns the player to its idle state, so a new data source can be set even
            // while it is playing.
            player.reset();
            // The offset and length select the asset's slice within the packaged file; the
            // descriptor is closed when this block ends, before prepare.
            try (AssetFileDescriptor afd = context.getAssets().openFd(path)) {
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            }
            // prepare is synchronous and blocks the calling thread until the player is ready.
            player.prepare();
            player.start();
            // Returns the duration in milliseconds; after an IOException the method returns 0
            // instead.
            return player.getDuration();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    // Releases an instrument's player once its view leaves the window: the instrument was replaced
    // or its screen closed.
    public static void releaseOnDetach(View view, MediaPlayer player) {
        // Only detaching acts, so a view that is later attached again keeps a released player.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                player.release();
            }
        });
    }

    public static void showKeyboard(Context context, View editText) {
        InputMethodManager keyboard = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The assert runs only when assertions are enabled; otherwise a null service would fail on
        // the next line.
        assert keyboard != null;
        keyboard.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static int getIntervalAudio(Context context) {
        // Read from resources, so the value can vary with the resource configuration.
        return context.getResources().getInteger(R.integer.interval_audio);
    }
}
