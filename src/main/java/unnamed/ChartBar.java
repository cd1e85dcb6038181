/*
 * A plain view drawn as one bar of a chart that slides upward. setSpeedMove stores a step, each
 * move call shifts the bar by that many pixels, and setColor swaps its background among three
 * shape drawables.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.belnetra.guitartuner.R;

public class ChartBar extends View {
    private float speed;

    public ChartBar(Context context) {
        super(context);
    }

    public void setSpeedMove(float speed) {
        this.speed = speed;
    }

    public void move() {
        // View Y grows downward, so subtracting moves the bar up; a negative speed moves it down.
        setY(getY() - speed);
    }

    public void setColor(ChartColor colorType) {
        switch (colorType) {
            case COLOR_DEFAULT:
                setBackground(getResources().getDrawable(R.drawable.shape_chart_color_default));
                break;
            case COLOR_MEDIUM:
                setBackground(getResources().getDrawable(R.drawable.shape_chart_color_medium));
                break;
            case COLOR_HIGH:
                setBackground(getResources().getDrawable(R.drawable.shape_chart_color_high));
                break;
        }
    }

    public enum ChartColor {
        COLOR_DEFAULT, COLOR_MEDIUM, COLOR_HIGH
    }
}
