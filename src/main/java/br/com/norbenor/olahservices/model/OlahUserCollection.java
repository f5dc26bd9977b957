/*
 * Wraps a list of users under the JSON key items, so an object such as {"items":[...]} parses into
 * OlahUser elements. set and clone return this type for chaining.
 */
package br.com.norbenor.olahservices.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

import java.util.List;

public final class OlahUserCollection extends GenericJson {

  @Key
  private List<OlahUser> items;

  public List<OlahUser> getItems() {
    return items;
  }

  public OlahUserCollection setItems(List<OlahUser> items) {
    this.items = items;
    return this;
  }

  @Override
  public OlahUserCollection set(String fieldName, Object value) {
    return (OlahUserCollection) super.set(fieldName, value);
  }

  @Override
  public OlahUserCollection clone() {
    return (OlahUserCollection) super.clone();
  }

}
