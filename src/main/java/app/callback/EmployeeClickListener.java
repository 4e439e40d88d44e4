package app.callback;

/**
 * Callbacks that report an item moving between two adapter positions.
 */
public interface EmployeeClickListener {
    void onPositionChanged(int fromPosition, int toPosition);
    void onPositionSwapped(int fromPosition, int toPosition);
}
