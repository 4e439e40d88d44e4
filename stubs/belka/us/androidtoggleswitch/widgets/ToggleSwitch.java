/* Stand-in for AndroidToggleSwitch's two-or-more-way ToggleSwitch (see BaseToggleSwitch, its base). */
package belka.us.androidtoggleswitch.widgets;

import android.content.Context;
import android.util.AttributeSet;

public class ToggleSwitch extends BaseToggleSwitch {

    public ToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
