package in.belralia.dailygeofencebasedattendance.timesheets;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.gordonwong.materialsheetfab.AnimatedFab;

/**
 * Floating action button that can anchor a MaterialSheetFab. hide() makes it INVISIBLE, which
 * keeps its layout space.
 */
public class Fab extends FloatingActionButton implements AnimatedFab {
    public Fab(Context context) {
        super(context);
    }

    public Fab(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public Fab(Context context, AttributeSet attr, int stl) {
        super(context, attr, stl);
    }

    @Override
    public void hide() {
        this.setVisibility(INVISIBLE);
    }

    /** Shown again when the sheet closes; the fab stays where its layout puts it. */
    @Override
    public void show(float translationX, float translationY) {
        setVisibility(VISIBLE);
    }
}
