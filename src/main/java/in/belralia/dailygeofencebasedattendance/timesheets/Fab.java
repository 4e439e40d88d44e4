package in.belralia.dailygeofencebasedattendance.timesheets;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.gordonwong.materialsheetfab.AnimatedFab;

/**
 * Floating action button that can anchor a MaterialSheetFab. b() hides it as INVISIBLE, which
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
    public void b() {
        this.setVisibility(INVISIBLE);
    }
}
