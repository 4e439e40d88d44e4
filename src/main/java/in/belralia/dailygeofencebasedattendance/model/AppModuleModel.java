package in.belralia.dailygeofencebasedattendance.model;

/**
 * A dashboard tile: its module id, name, description, header colour ("#RRGGBB") and the version
 * code that brought it (21 marks a new module).
 */
public class AppModuleModel {

    private final int moduleId;
    private final String moduleName;
    private final String moduleDesc;
    private final String moduleColor;
    private final int versionCode;

    public AppModuleModel(int moduleId, String moduleName, String moduleDesc, String moduleColor, int versionCode) {
        this.moduleId = moduleId;
        this.moduleName = moduleName;
        this.moduleDesc = moduleDesc;
        this.moduleColor = moduleColor;
        this.versionCode = versionCode;
    }

    public int getModuleId() {
        return moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getModuleDesc() {
        return moduleDesc;
    }

    public String getModuleColor() {
        return moduleColor;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
