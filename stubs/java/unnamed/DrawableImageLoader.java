package unnamed;

import android.content.Context;
import android.widget.ImageView;

/**
 * Plain stand-in for the recolourable instrument picture loader (no registry serves it): shows the
 * picture in the ImageView wrapped in a StringDrawable, whose strings can be recoloured by name.
 */
public class DrawableImageLoader {

    public DrawableImageLoader(Context context, int drawableRes, ImageView imageView) {
        imageView.setImageDrawable(new StringDrawable(context.getResources().getDrawable(drawableRes)));
    }
}
