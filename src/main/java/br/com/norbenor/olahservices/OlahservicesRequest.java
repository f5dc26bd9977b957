package br.com.norbenor.olahservices;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.util.Key;

/**
 * Base class for all Olahservices requests.
 */
public abstract class OlahservicesRequest<T> extends AbstractGoogleJsonClientRequest<T> {

  /**
   * @param client Google client
   * @param method HTTP Method
   * @param uriTemplate URI template for the path relative to the base URL
   * @param content A POJO that can be serialized into JSON or {@code null} for none
   * @param responseClass response class to parse into
   */
  public OlahservicesRequest(Olahservices client, String method, String uriTemplate, Object content,
      Class<T> responseClass) {
    // Fields marked @Key below are sent by the client library as URL query parameters, under the
    // field name or the name given in @Key. For example, oauthToken goes out as "oauth_token".
    // Null fields are left out.
    super(client, method, uriTemplate, content, responseClass);
  }

  /** Data format for response. */
  @Key
  private String alt;

  /** Selector specifying which fields to include in a partial response. */
  @Key
  private String fields;

  /** API key. */
  @Key
  private String key;

  /** OAuth 2.0 token for the current user. */
  @Key("oauth_token")
  private String oauthToken;

  /** Returns response with indentations and line breaks. */
  @Key
  private Boolean prettyPrint;

  /** Available to use for quota purposes for server-side applications. */
  @Key
  private String quotaUser;

  /** IP address of the site where the request originates. */
  @Key
  private String userIp;

  /** Data format for response. */
  public String getAlt() {
    return alt;
  }

  /** Data format for response. */
  public OlahservicesRequest<T> setAlt(String alt) {
    // Setters return this so several parameters can be chained on one request.
    this.alt = alt;
    return this;
  }

  /** Selector specifying which fields to include in a partial response. */
  public String getFields() {
    return fields;
  }

  /** Selector specifying which fields to include in a partial response. */
  public OlahservicesRequest<T> setFields(String fields) {
    this.fields = fields;
    return this;
  }

  /** API key. */
  public String getKey() {
    return key;
  }

  /** API key. */
  public OlahservicesRequest<T> setKey(String key) {
    this.key = key;
    return this;
  }

  /** OAuth 2.0 token for the current user. */
  public String getOauthToken() {
    return oauthToken;
  }

  /** OAuth 2.0 token for the current user. */
  public OlahservicesRequest<T> setOauthToken(String oauthToken) {
    this.oauthToken = oauthToken;
    return this;
  }

  /** Returns response with indentations and line breaks. */
  public Boolean getPrettyPrint() {
    return prettyPrint;
  }

  /** Returns response with indentations and line breaks. */
  public OlahservicesRequest<T> setPrettyPrint(Boolean prettyPrint) {
    this.prettyPrint = prettyPrint;
    return this;
  }

  /** Available to use for quota purposes for server-side applications. */
  public String getQuotaUser() {
    return quotaUser;
  }

  /** Available to use for quota purposes for server-side applications. */
  public OlahservicesRequest<T> setQuotaUser(String quotaUser) {
    this.quotaUser = quotaUser;
    return this;
  }

  /** IP address of the site where the request originates. */
  public String getUserIp() {
    return userIp;
  }

  /** IP address of the site where the request originates. */
  public OlahservicesRequest<T> setUserIp(String userIp) {
    this.userIp = userIp;
    return this;
  }

  @Override
  public final Olahservices getAbstractGoogleClient() {
    // This cast always holds because the constructor accepts only an Olahservices client.
    return (Olahservices) super.getAbstractGoogleClient();
  }

  @Override
  public OlahservicesRequest<T> setDisableGZipContent(boolean disableGZipContent) {
    // These overrides narrow the return type so chained calls keep this class's setters. The cast
    // holds because the superclass returns the same request object.
    return (OlahservicesRequest<T>) super.setDisableGZipContent(disableGZipContent);
  }

  @Override
  public OlahservicesRequest<T> setRequestHeaders(HttpHeaders headers) {
    return (OlahservicesRequest<T>) super.setRequestHeaders(headers);
  }

  @Override
  public OlahservicesRequest<T> set(String parameterName, Object value) {
    // Accepts any parameter name, including undeclared ones. A name that matches a @Key field
    // writes that field.
    return (OlahservicesRequest<T>) super.set(parameterName, value);
  }
}
