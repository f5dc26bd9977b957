/*
 * Wraps a single date-time string under the key strDateTimeRemote. The value stays text, so
 * turning it into a time is left to the caller; set and clone return this type.
 */
package br.com.norbenor.olahservices.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

public final class RemoteDateTime extends GenericJson {

  @Key
  private String strDateTimeRemote;

  public String getStrDateTimeRemote() {
    return strDateTimeRemote;
  }

  public RemoteDateTime setStrDateTimeRemote(String strDateTimeRemote) {
    this.strDateTimeRemote = strDateTimeRemote;
    return this;
  }

  @Override
  public RemoteDateTime set(String fieldName, Object value) {
    return (RemoteDateTime) super.set(fieldName, value);
  }

  @Override
  public RemoteDateTime clone() {
    return (RemoteDateTime) super.clone();
  }

}
