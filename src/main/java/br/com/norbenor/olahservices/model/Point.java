/*
 * Models one points entry as a JSON object for the Google API client library. It pairs a user id,
 * a point count, a type string and a creation time, with each @Key field mapped to the key of the
 * same name.
 */
package br.com.norbenor.olahservices.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

public final class Point extends GenericJson {

  /**
   * Unlike the DateTime fields in the other models, this is a plain String, so the library neither
   * parses nor checks its format.
   */
  @Key
  private String dateTimeCreate;

  @Key
  private Integer newFriendCount;

  @Key
  private Integer points;

  @Key
  private String typePoint;

  /**
   * Sent as a JSON string, for example 42 becomes "42", the same encoding used for userId in
   * OlahUser.
   */
  @JsonString
  @Key
  private Long userId;

  public String getDateTimeCreate() {
    return dateTimeCreate;
  }

  public Point setDateTimeCreate(String dateTimeCreate) {
    this.dateTimeCreate = dateTimeCreate;
    return this;
  }

  public Integer getNewFriendCount() {
    return newFriendCount;
  }

  public Point setNewFriendCount(Integer newFriendCount) {
    this.newFriendCount = newFriendCount;
    return this;
  }

  public Integer getPoints() {
    return points;
  }

  public Point setPoints(Integer points) {
    this.points = points;
    return this;
  }

  public String getTypePoint() {
    return typePoint;
  }

  public Point setTypePoint(String typePoint) {
    this.typePoint = typePoint;
    return this;
  }

  public Long getUserId() {
    return userId;
  }

  public Point setUserId(Long userId) {
    this.userId = userId;
    return this;
  }

  @Override
  public Point set(String fieldName, Object value) {
    return (Point) super.set(fieldName, value);
  }

  @Override
  public Point clone() {
    return (Point) super.clone();
  }

}
