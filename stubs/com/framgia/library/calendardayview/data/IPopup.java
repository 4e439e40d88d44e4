/* Stand-in for Calendar-Day-View's popup (data.IPopup). */
package com.framgia.library.calendardayview.data;

public interface IPopup {

    String getDescription();
}
