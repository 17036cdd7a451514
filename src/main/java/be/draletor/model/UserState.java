package be.draletor.model;

/**
 * The user-status node: the ride object, the status and the taxi.
 */
public class UserState {
    private String driveObject;
    private String status;
    private String taxi;

    public UserState(String driveObject, String status, String taxi) {
        this.driveObject = driveObject;
        this.status = status;
        this.taxi = taxi;
    }
}
