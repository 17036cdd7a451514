/*
 * Profile of an app user. It is built either from a stored user record, by the constructor or by
 * from, or directly from sign-up fields. The constructor and from read the same keys in the same
 * way. Optional keys are read only when present; otherwise fields keep their defaults of null or
 * false. getParseObject turns the id back into a pointer to the user class for use in queries.
 */
package be.draletor.model;

import com.google.gson.annotations.Expose;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.Serializable;
import java.util.List;

public class User implements Serializable {

    @Expose
    public String name;

    @Expose
    public String lastname;

    @Expose
    public String mobileno;

    @Expose
    public String email;

    @Expose
    public boolean isTaxi = false;

    @Expose
    public boolean phoneConfirmed = false;

    @Expose
    public String image;

    /**
     * Not marked with Expose, so a Gson instance set to require that annotation leaves this field
     * out.
     */
    public List<String> providerType;

    @Expose
    public String id;

    @Expose
    private TAXIUSER_SIGNUP_TYPE signupType;

    @Expose
    public String prefix;

    /**
     * The ParseUser constructor, the field constructor and from all set NORMAL. The empty
     * constructor leaves the signup type null.
     */
    public enum TAXIUSER_SIGNUP_TYPE{
        NORMAL,
        FACEBOOK,
        GOOGLE,
        TWITTER
    }

    public User() {
    }

    /**
     * Reads firstname into name and phone into mobileno. The profile image is stored as the file's
     * URL rather than the file itself.
     */
    public User(ParseUser data){
        this.name = data.getString("firstname");
        this.lastname = data.getString("lastname");

        if(data.containsKey("phone")){
            this.mobileno = data.getString("phone");
        }
        this.email = data.getString("email");

        if(data.containsKey("profile_image")){
            this.image = data.getParseFile("profile_image").getUrl();
        }
        if(data.containsKey("providerType")){
            // Unchecked cast: the stored value is assumed to be a list of strings.
            this.providerType = (List<String>) data.get("providerType");
        }

        this.id = data.getObjectId();
        this.signupType = TAXIUSER_SIGNUP_TYPE.NORMAL;
        // isTaxi stays false unless the record holds a taxi flag.
        if(data.containsKey("taxi")) {
            this.isTaxi = data.getBoolean("taxi");
        }
        if(data.containsKey("prefix")){
            this.prefix = data.getString("prefix");
        }
        if(data.containsKey("phoneConfirmed")){
            this.phoneConfirmed = data.getBoolean("phoneConfirmed");
        }
    }

    /**
     * Parameter order is name, lastname, prefix, phone, email, so the prefix comes before the
     * phone number.
     */
    public User(String _name, String _lastname,String prefix, String _phone, String _email) {
        super();
        this.name = _name;
        this.lastname = _lastname;
        this.mobileno = _phone;
        this.email = _email;
        this.prefix = prefix;

        this.signupType = TAXIUSER_SIGNUP_TYPE.NORMAL;
    }

    /**
     * Builds a pointer from the id alone, with no fetch, so the id must be set first.
     */
    public ParseObject getParseObject(){
        return ParseObject.createWithoutData("_User", this.getId());
    }

    /**
     * Mirrors the ParseUser constructor field for field, using the setters instead of direct
     * assignment.
     */
    public static User from(ParseUser data){

        User user = new User();
        user.setName(data.getString("firstname"));
        user.setLastname(data.getString("lastname"));

        if(data.containsKey("phone")){
            user.setMobileno(data.getString("phone"));
        }
        user.setEmail(data.getString("email"));

        if(data.containsKey("profile_image")){
            user.setImage(data.getParseFile("profile_image").getUrl());
        }
        if(data.containsKey("providerType")){
            user.setProviderType((List<String>) data.get("providerType"));
        }

        user.setId(data.getObjectId());
        user.setSignupType(TAXIUSER_SIGNUP_TYPE.NORMAL);
        if(data.containsKey("taxi")) {
            user.setTaxi(data.getBoolean("taxi"));
        }
        if(data.containsKey("prefix")){
            user.setPrefix(data.getString("prefix"));
        }
        if(data.containsKey("phoneConfirmed")){
            user.setPhoneConfirmed(data.getBoolean("phoneConfirmed"));
        }
        return user;
    }


    /**
     * setSignUpType and setSignupType assign the same field.
     */
    public void setSignUpType(TAXIUSER_SIGNUP_TYPE type) {
        this.signupType = type;
    }

    public TAXIUSER_SIGNUP_TYPE getSignupType() {
        return this.signupType;
    }

    /**
     * False both for null and for an empty string.
     */
    public boolean hasLastName() {
        return this.lastname != null && lastname.length() > 0;
    }

    public List<String> getProviderType(){
        return providerType;
    }

    public String getId() {return this.id; }
    public void setId(String id) { this.id = id; }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getLastname() {
        return lastname;
    }
    public void setLastname(String lastname) {
        this.lastname = lastname;
    }
    public String getPrefix() {return this.prefix;}
    public void setPrefix(String prefix) {this.prefix = prefix;}
    public String getMobileno() {return mobileno;}
    public void setMobileno(String mobileno) {this.mobileno = mobileno;}
    public String getEmail() {
        return email;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public boolean isTaxi() {
        return isTaxi;
    }
    public void setTaxi(boolean isTaxi) {
        this.isTaxi = isTaxi;
    }
    public String getImage() {
        return image;
    }
    public void setImage(String image) {
        this.image = image;
    }
    public boolean isPhoneConfirmed() {
        return phoneConfirmed;
    }
    public void setPhoneConfirmed(boolean PhoneConfirmed) {
        this.phoneConfirmed = PhoneConfirmed;
    }
    public void setProviderType(List<String> string) {
        this.providerType =  string;
    }
    public void setSignupType(TAXIUSER_SIGNUP_TYPE type) {
        this.signupType = type;
    }

    /**
     * Concatenates prefix and number with no separator; for example, prefix 12 and number 345 give
     * 12345. Returns null if either part is missing.
     */
    public String getPhoneNumber(){
        if (prefix ==null || mobileno == null){
            return null;
        }
        return prefix + mobileno;
    }
}
