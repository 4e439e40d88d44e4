package in.belralia.dailygeofencebasedattendance.model;

/**
 * A note as NotesAdapter shows it: title, description and date.
 */
public class NotesModel {

    private String title;
    private String description;
    private String date;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }
}
