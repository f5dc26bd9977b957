/*
 * Represents a user record exchanged as JSON through the Google API client library, with each @Key
 * field bound to the JSON key of the same name. Besides profile and login data, it carries ranking
 * and point counters. It also holds a nested list of friends that are themselves full user
 * records, so one payload can hold a tree of users. Dates use the library's DateTime type, the id
 * travels as a JSON string, and unrecognized keys are kept in the inherited map. Setters return
 * this for chaining.
 */
package br.com.norbenor.olahservices.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;

import java.util.List;

public final class OlahUser extends GenericJson {

  @Key
  private String accessCode;

  /**
   * DateTime is carried as RFC 3339 text, for example 2000-01-01T00:00:00.000Z, and is parsed back
   * into the library's DateTime object on reading.
   */
  @Key
  private DateTime birthdate;

  @Key
  private Boolean btChecked;

  @Key
  private String email;

  @Key
  private String facebookId;

  @Key
  private Boolean fake;

  /**
   * gender is a bare Integer; the code attaches no range or meaning to its values.
   */
  @Key
  private Integer gender;

  @Key
  private String lastname;

  /**
   * Each element is a full OlahUser, so the type puts no limit on nesting depth; a friend can hold
   * its own listFriends in turn.
   */
  @Key
  private List<OlahUser> listFriends;

  @Key
  private String login;

  @Key
  private String macAddress;

  @Key
  private String name;

  @Key
  private Integer olahPoints;

  @Key
  private String password;

  @Key
  private Integer positionRankingFriends;

  @Key
  private Integer positionRankingPoints;

  @Key
  private Boolean realFriend;

  @Key
  private Integer realFriendCount;

  @Key
  private DateTime registerDate;

  @Key
  private String registrationPush;

  @Key
  private String sessionFacebook;

  @Key
  private String urlPicture;

  @JsonString
  @Key
  private Long userId;

  @Key
  private String uuid;

  public String getAccessCode() {
    return accessCode;
  }

  public OlahUser setAccessCode(String accessCode) {
    this.accessCode = accessCode;
    return this;
  }

  public DateTime getBirthdate() {
    return birthdate;
  }

  public OlahUser setBirthdate(DateTime birthdate) {
    this.birthdate = birthdate;
    return this;
  }

  public Boolean getBtChecked() {
    return btChecked;
  }

  public OlahUser setBtChecked(Boolean btChecked) {
    this.btChecked = btChecked;
    return this;
  }

  public String getEmail() {
    return email;
  }

  public OlahUser setEmail(String email) {
    this.email = email;
    return this;
  }

  public String getFacebookId() {
    return facebookId;
  }

  public OlahUser setFacebookId(String facebookId) {
    this.facebookId = facebookId;
    return this;
  }

  public Boolean getFake() {
    return fake;
  }

  public OlahUser setFake(Boolean fake) {
    this.fake = fake;
    return this;
  }

  public Integer getGender() {
    return gender;
  }

  public OlahUser setGender(Integer gender) {
    this.gender = gender;
    return this;
  }

  public String getLastname() {
    return lastname;
  }

  public OlahUser setLastname(String lastname) {
    this.lastname = lastname;
    return this;
  }

  public List<OlahUser> getListFriends() {
    return listFriends;
  }

  /**
   * Keeps the caller's list reference without copying, as every setter here does with its
   * argument.
   */
  public OlahUser setListFriends(List<OlahUser> listFriends) {
    this.listFriends = listFriends;
    return this;
  }

  public String getLogin() {
    return login;
  }

  public OlahUser setLogin(String login) {
    this.login = login;
    return this;
  }

  public String getMacAddress() {
    return macAddress;
  }

  public OlahUser setMacAddress(String macAddress) {
    this.macAddress = macAddress;
    return this;
  }

  public String getName() {
    return name;
  }

  public OlahUser setName(String name) {
    this.name = name;
    return this;
  }

  public Integer getOlahPoints() {
    return olahPoints;
  }

  public OlahUser setOlahPoints(Integer olahPoints) {
    this.olahPoints = olahPoints;
    return this;
  }

  public String getPassword() {
    return password;
  }

  public OlahUser setPassword(String password) {
    this.password = password;
    return this;
  }

  public Integer getPositionRankingFriends() {
    return positionRankingFriends;
  }

  public OlahUser setPositionRankingFriends(Integer positionRankingFriends) {
    this.positionRankingFriends = positionRankingFriends;
    return this;
  }

  public Integer getPositionRankingPoints() {
    return positionRankingPoints;
  }

  public OlahUser setPositionRankingPoints(Integer positionRankingPoints) {
    this.positionRankingPoints = positionRankingPoints;
    return this;
  }

  public Boolean getRealFriend() {
    return realFriend;
  }

  public OlahUser setRealFriend(Boolean realFriend) {
    this.realFriend = realFriend;
    return this;
  }

  public Integer getRealFriendCount() {
    return realFriendCount;
  }

  public OlahUser setRealFriendCount(Integer realFriendCount) {
    this.realFriendCount = realFriendCount;
    return this;
  }

  public DateTime getRegisterDate() {
    return registerDate;
  }

  public OlahUser setRegisterDate(DateTime registerDate) {
    this.registerDate = registerDate;
    return this;
  }

  public String getRegistrationPush() {
    return registrationPush;
  }

  public OlahUser setRegistrationPush(String registrationPush) {
    this.registrationPush = registrationPush;
    return this;
  }

  public String getSessionFacebook() {
    return sessionFacebook;
  }

  public OlahUser setSessionFacebook(String sessionFacebook) {
    this.sessionFacebook = sessionFacebook;
    return this;
  }

  public String getUrlPicture() {
    return urlPicture;
  }

  public OlahUser setUrlPicture(String urlPicture) {
    this.urlPicture = urlPicture;
    return this;
  }

  public Long getUserId() {
    return userId;
  }

  public OlahUser setUserId(Long userId) {
    this.userId = userId;
    return this;
  }

  public String getUuid() {
    return uuid;
  }

  public OlahUser setUuid(String uuid) {
    this.uuid = uuid;
    return this;
  }

  @Override
  public OlahUser set(String fieldName, Object value) {
    return (OlahUser) super.set(fieldName, value);
  }

  /**
   * The cast holds because cloning keeps the runtime class of the object.
   */
  @Override
  public OlahUser clone() {
    return (OlahUser) super.clone();
  }

}
