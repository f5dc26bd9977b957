/*
 * Holds app configuration as a JSON model for the Google API client library. Each @Key field maps
 * to the JSON key of the same name, and the library reads and writes values through reflection on
 * those fields. Keys with no matching field are kept in the inherited map instead of being
 * dropped. Setters return the instance so calls can be chained. Every number and flag field is
 * boxed, so each can be null rather than defaulting to zero or false.
 */
package br.com.norbenor.olahservices.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

import java.util.List;

public final class ConfigApp extends GenericJson {

  @Key
  private String deviceNameInvite;

  @Key
  private Integer hoursIntervalPointsSameType;

  // Keeps a reference to the Popularity element type used by listPopularity.
  static {
    // Data.nullOf builds and caches the library's null marker instance for Popularity. The
    // returned value is discarded, so the call matters only for that side effect and for naming
    // the class when ConfigApp is initialized.
    Data.nullOf(Popularity.class);
  }

  /**
   * The library reads the field's generic type argument, so each element of the JSON array is
   * parsed into a Popularity object.
   */
  @Key
  private List<Popularity> listPopularity;

  @Key
  private Integer minimumVersionApp;
  @Key
  private Integer minutesScreenLock;
  @Key
  private Integer minutesToleranceBeforeScreenLock;
  @Key
  private Integer pointsTamoJunto;
  @Key
  private Integer pointsTamoJuntoNewFriend;
  @Key
  private Integer pointsTamoJuntoScreenLock;
  @Key
  private Boolean requestUpdateApp;

  public String getDeviceNameInvite() {
    return deviceNameInvite;
  }

  public ConfigApp setDeviceNameInvite(String deviceNameInvite) {
    this.deviceNameInvite = deviceNameInvite;
    return this;
  }

  public Integer getHoursIntervalPointsSameType() {
    return hoursIntervalPointsSameType;
  }

  public ConfigApp setHoursIntervalPointsSameType(Integer hoursIntervalPointsSameType) {
    this.hoursIntervalPointsSameType = hoursIntervalPointsSameType;
    return this;
  }

  public List<Popularity> getListPopularity() {
    return listPopularity;
  }

  /**
   * Stores the given list itself, not a copy, so later changes made through the caller's reference
   * show up here.
   */
  public ConfigApp setListPopularity(List<Popularity> listPopularity) {
    this.listPopularity = listPopularity;
    return this;
  }

  public Integer getMinimumVersionApp() {
    return minimumVersionApp;
  }

  public ConfigApp setMinimumVersionApp(Integer minimumVersionApp) {
    this.minimumVersionApp = minimumVersionApp;
    return this;
  }

  public Integer getMinutesScreenLock() {
    return minutesScreenLock;
  }

  public ConfigApp setMinutesScreenLock(Integer minutesScreenLock) {
    this.minutesScreenLock = minutesScreenLock;
    return this;
  }

  public Integer getMinutesToleranceBeforeScreenLock() {
    return minutesToleranceBeforeScreenLock;
  }

  public ConfigApp setMinutesToleranceBeforeScreenLock(Integer minutesToleranceBeforeScreenLock) {
    this.minutesToleranceBeforeScreenLock = minutesToleranceBeforeScreenLock;
    return this;
  }

  public Integer getPointsTamoJunto() {
    return pointsTamoJunto;
  }

  public ConfigApp setPointsTamoJunto(Integer pointsTamoJunto) {
    this.pointsTamoJunto = pointsTamoJunto;
    return this;
  }

  public Integer getPointsTamoJuntoNewFriend() {
    return pointsTamoJuntoNewFriend;
  }

  public ConfigApp setPointsTamoJuntoNewFriend(Integer pointsTamoJuntoNewFriend) {
    this.pointsTamoJuntoNewFriend = pointsTamoJuntoNewFriend;
    return this;
  }

  public Integer getPointsTamoJuntoScreenLock() {
    return pointsTamoJuntoScreenLock;
  }

  public ConfigApp setPointsTamoJuntoScreenLock(Integer pointsTamoJuntoScreenLock) {
    this.pointsTamoJuntoScreenLock = pointsTamoJuntoScreenLock;
    return this;
  }

  public Boolean getRequestUpdateApp() {
    return requestUpdateApp;
  }

  public ConfigApp setRequestUpdateApp(Boolean requestUpdateApp) {
    this.requestUpdateApp = requestUpdateApp;
    return this;
  }

  @Override
  public ConfigApp set(String fieldName, Object value) {
    return (ConfigApp) super.set(fieldName, value);
  }

  @Override
  public ConfigApp clone() {
    return (ConfigApp) super.clone();
  }

}
