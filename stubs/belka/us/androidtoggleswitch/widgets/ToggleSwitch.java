/* Stand-in for AndroidToggleSwitch's two-or-more-way ToggleSwitch (see a_2, its base). */
package belka.us.androidtoggleswitch.widgets;

import android.content.Context;
import android.util.AttributeSet;

public class ToggleSwitch extends a_2 {

    public ToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
