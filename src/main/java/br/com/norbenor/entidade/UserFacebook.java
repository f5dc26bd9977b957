/*
 * Plain holder for the five profile strings read at login, each filled through its setter. It
 * checks nothing, and any field not set stays null. It has no equals or hashCode, so two instances
 * are equal only when they are the same object.
 */
package br.com.norbenor.entidade;

/**
 * The Facebook profile read at login.
 */
public class UserFacebook {

    private String id;
    private String email;
    private String name;
    private String lastname;
    private String gender;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
