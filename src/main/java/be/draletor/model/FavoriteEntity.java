/*
 * Plain value object holding an ID, first and last name and an average rating, set once by the
 * constructor.
 */
package be.draletor.model;

public class FavoriteEntity {

    public String ID;
    public String name;
    public String lastname;
    public float averagerating;


    public FavoriteEntity(String ID, String name, String lastname, float averagerating) {

        super();
        this.ID = ID;
        this.name = name;
        this.lastname = lastname;
        this.averagerating = averagerating;
    }
}
