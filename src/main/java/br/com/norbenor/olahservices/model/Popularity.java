/*
 * Describes one popularity level as a JSON object for the Google API client library: a numeric
 * level and point value, together with display text and image URLs. ConfigApp holds a list of
 * these, and the library builds each element from that list's generic type. set and clone are
 * narrowed so chained calls keep this type.
 */
package br.com.norbenor.olahservices.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

public final class Popularity extends GenericJson {

  @Key
  private String description;

  /**
   * level and points are boxed Integers, so a key absent from the JSON leaves them null. Code that
   * compares or sorts by them must handle that case.
   */
  @Key
  private Integer level;

  @Key
  private String name;

  @Key
  private Integer points;

  @Key
  private String underDescription;

  /**
   * The URL fields are plain strings; nothing here checks that they form a valid URL.
   */
  @Key
  private String urlImage;

  @Key
  private String urlImagePost;

  @Key
  private String urlImagePostTamoJunto;

  public String getDescription() {
    return description;
  }

  public Popularity setDescription(String description) {
    this.description = description;
    return this;
  }

  public Integer getLevel() {
    return level;
  }

  public Popularity setLevel(Integer level) {
    this.level = level;
    return this;
  }

  public String getName() {
    return name;
  }

  public Popularity setName(String name) {
    this.name = name;
    return this;
  }

  public Integer getPoints() {
    return points;
  }

  public Popularity setPoints(Integer points) {
    this.points = points;
    return this;
  }

  public String getUnderDescription() {
    return underDescription;
  }

  public Popularity setUnderDescription(String underDescription) {
    this.underDescription = underDescription;
    return this;
  }

  public String getUrlImage() {
    return urlImage;
  }

  public Popularity setUrlImage(String urlImage) {
    this.urlImage = urlImage;
    return this;
  }

  public String getUrlImagePost() {
    return urlImagePost;
  }

  public Popularity setUrlImagePost(String urlImagePost) {
    this.urlImagePost = urlImagePost;
    return this;
  }

  public String getUrlImagePostTamoJunto() {
    return urlImagePostTamoJunto;
  }

  public Popularity setUrlImagePostTamoJunto(String urlImagePostTamoJunto) {
    this.urlImagePostTamoJunto = urlImagePostTamoJunto;
    return this;
  }

  @Override
  public Popularity set(String fieldName, Object value) {
    return (Popularity) super.set(fieldName, value);
  }

  @Override
  public Popularity clone() {
    return (Popularity) super.clone();
  }

}
