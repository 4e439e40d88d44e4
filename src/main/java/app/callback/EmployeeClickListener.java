package app.callback;

/**
 * Callbacks for the Edit and Delete popup items of the employee at a group and child position.
 */
public interface EmployeeClickListener {
    void onEdit(int groupPosition, int childPosition);
    void onDelete(int groupPosition, int childPosition);
}
