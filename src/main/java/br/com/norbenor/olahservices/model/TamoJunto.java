/*
 * Groups a dated record with its points and the users involved as one JSON object for the Google
 * API client library, each @Key field mapped to the key of the same name. The id travels as a JSON
 * string and the date as RFC 3339 text via DateTime. The two lists are built from their generic
 * element types, Point and OlahUser.
 */
package br.com.norbenor.olahservices.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Data;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;

import java.util.List;

public final class TamoJunto extends GenericJson {

  @Key
  private DateTime date;

  @JsonString
  @Key
  private Long idTamoJunto;

  // Keeps a reference to the Point element type used by listPoints.
  static {
    // The marker value returned by Data.nullOf is discarded; the call runs once, when the class is
    // initialized.
    Data.nullOf(Point.class);
  }

  @Key
  private List<Point> listPoints;

  @Key
  private List<OlahUser> listUsers;

  @Key
  private String typePoint;

  public DateTime getDate() {
    return date;
  }

  public TamoJunto setDate(DateTime date) {
    this.date = date;
    return this;
  }

  public Long getIdTamoJunto() {
    return idTamoJunto;
  }

  public TamoJunto setIdTamoJunto(Long idTamoJunto) {
    this.idTamoJunto = idTamoJunto;
    return this;
  }

  public List<Point> getListPoints() {
    return listPoints;
  }

  public TamoJunto setListPoints(List<Point> listPoints) {
    this.listPoints = listPoints;
    return this;
  }

  public List<OlahUser> getListUsers() {
    return listUsers;
  }

  public TamoJunto setListUsers(List<OlahUser> listUsers) {
    this.listUsers = listUsers;
    return this;
  }

  public String getTypePoint() {
    return typePoint;
  }

  public TamoJunto setTypePoint(String typePoint) {
    this.typePoint = typePoint;
    return this;
  }

  @Override
  public TamoJunto set(String fieldName, Object value) {
    return (TamoJunto) super.set(fieldName, value);
  }

  @Override
  public TamoJunto clone() {
    return (TamoJunto) super.clone();
  }

}
