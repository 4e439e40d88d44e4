/*
 * Callback taking one selected value; CommonBranchAdapter passes a LocationModel through it.
 */
package app.callback;

public interface ValueSelectListener {
    void onValueSelected(Object value);
}
