package in.belralia.dailygeofencebasedattendance.model;

/**
 * A company, stored under companies/{key}: its code, its name and the number of employees bought.
 */
public class CompanyRegistrationInputModel {

    private String code;
    private String name;
    private int totalBuyEmployees;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotalBuyEmployees() {
        return totalBuyEmployees;
    }

    public void setTotalBuyEmployees(int totalBuyEmployees) {
        this.totalBuyEmployees = totalBuyEmployees;
    }
}
