/*
 * JSON map of the upload URL answer; set and clone are overridden only to return UploadUrl, so
 * chained calls need no cast.
 */
package br.com.norbenor.olahservices.model;

import com.google.api.client.json.GenericJson;

/**
 * The answer of the uploadurl request.
 */
public final class UploadUrl extends GenericJson {

  @Override
  public UploadUrl set(String fieldName, Object value) {
    return (UploadUrl) super.set(fieldName, value);
  }

  @Override
  public UploadUrl clone() {
    return (UploadUrl) super.clone();
  }

}
