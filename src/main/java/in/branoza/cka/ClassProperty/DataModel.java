/*
 * One navigation drawer row: a drawable resource id and its label.
 */
package in.branoza.cka.ClassProperty;

public class DataModel {

    public int icon;
    public String name;

    public DataModel(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }
}
