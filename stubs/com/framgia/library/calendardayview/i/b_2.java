/* Stand-in for Calendar-Day-View's popup (data.IPopup), under the short name the app imports. */
package com.framgia.library.calendardayview.i;

public interface b_2 {

    String getDescription();
}
