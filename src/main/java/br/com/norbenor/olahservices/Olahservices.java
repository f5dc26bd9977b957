package br.com.norbenor.olahservices;

import br.com.norbenor.olahservices.model.ConfigApp;
import br.com.norbenor.olahservices.model.OlahUser;
import br.com.norbenor.olahservices.model.OlahUserCollection;
import br.com.norbenor.olahservices.model.Point;
import br.com.norbenor.olahservices.model.RemoteDateTime;
import br.com.norbenor.olahservices.model.UploadUrl;

import com.google.api.client.googleapis.GoogleUtils;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.util.Preconditions;

import java.io.IOException;

/**
 * Service definition for Olahservices (v1).
 *
 * <p>
 * This service uses {@link OlahservicesRequestInitializer} to initialize global parameters via its
 * {@link Builder}.
 * </p>
 */
public class Olahservices extends AbstractGoogleJsonClient {

  // Note: Leave this static initializer at the top of the file.
  static {
    // This runs once, when the class is first loaded, before any client or builder exists. A major
    // version other than 1, or a minor version below 15, makes checkState throw
    // IllegalStateException. That surfaces as ExceptionInInitializerError, and every later use of
    // the class in the same process fails with NoClassDefFoundError. A higher major version is
    // rejected too, because the test is for equality with 1. The message reports the running
    // version.
    Preconditions.checkState(
        GoogleUtils.MAJOR_VERSION == 1 && GoogleUtils.MINOR_VERSION >= 15,
        "You are currently running with version %s of google-api-client. " +
        "You need at least version 1.15 of google-api-client to run version " +
        "1.21.0 of the olahservices library.", GoogleUtils.VERSION);
  }

  /**
   * The default encoded root URL of the service. This is determined when the library is generated
   * and normally should not be changed.
   */
  public static final String DEFAULT_ROOT_URL = "https://app-backend.example/_ah/api/";

  /**
   * The default encoded service path of the service. This is determined when the library is
   * generated and normally should not be changed.
   */
  public static final String DEFAULT_SERVICE_PATH = "olahservices/v1/";

  /**
   * The default encoded base URL of the service. This is determined when the library is generated
   * and normally should not be changed.
   */
  public static final String DEFAULT_BASE_URL = DEFAULT_ROOT_URL + DEFAULT_SERVICE_PATH;

  /**
   * Constructor.
   *
   * <p>
   * Use {@link Builder} if you need to specify any of the optional parameters.
   * </p>
   *
   * @param transport HTTP transport, which should normally be:
   *        <ul>
   *        <li>Google App Engine:
   *        {@code com.google.api.client.extensions.appengine.http.UrlFetchTransport}</li>
   *        <li>Android: {@code newCompatibleTransport} from
   *        {@code com.google.api.client.extensions.android.http.AndroidHttp}</li>
   *        <li>Java: {@link com.google.api.client.googleapis.javanet.GoogleNetHttpTransport#newTrustedTransport()}
   *        </li>
   *        </ul>
   * @param jsonFactory JSON factory, which may be:
   *        <ul>
   *        <li>Jackson: {@code com.google.api.client.json.jackson2.JacksonFactory}</li>
   *        <li>Google GSON: {@code com.google.api.client.json.gson.GsonFactory}</li>
   *        <li>Android Honeycomb or higher:
   *        {@code com.google.api.client.extensions.android.json.AndroidJsonFactory}</li>
   *        </ul>
   * @param httpRequestInitializer HTTP request initializer or {@code null} for none
   */
  public Olahservices(HttpTransport transport, JsonFactory jsonFactory,
      HttpRequestInitializer httpRequestInitializer) {
    // This is the same as new Builder(transport, jsonFactory, httpRequestInitializer).build(). It
    // uses the default root URL and service path, sets no application name and adds no client
    // request initializer.
    this(new Builder(transport, jsonFactory, httpRequestInitializer));
  }

  /**
   * @param builder builder
   */
  Olahservices(Builder builder) {
    // Transport, JSON factory, root URL, service path and initializers all come from the builder.
    super(builder);
  }

  @Override
  protected void initialize(AbstractGoogleClientRequest<?> httpClientRequest) throws IOException {
    // Every collection method calls this on each new request before returning it. The superclass
    // applies the client request initializer from the builder, if one was set, and any code added
    // after this call runs after that initializer.
    super.initialize(httpClientRequest);
  }

  /**
   * An accessor for creating requests from the AuthenticationApi collection.
   *
   * @return the resource collection
   */
  public AuthenticationApi authenticationApi() {
    // Each call returns a new collection object bound to this client. It holds no state of its
    // own, so there is no need to keep one.
    return new AuthenticationApi();
  }

  /**
   * The "authenticationApi" collection of methods.
   */
  public class AuthenticationApi {

    /**
     * Create a request for the method "authenticationApi.authenticate".
     *
     * This request holds the parameters needed by the olahservices server.  After setting any
     * optional parameters, call the {@link Authenticate#execute()} method to invoke the remote
     * operation. <p> {@link
     * Authenticate#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)}
     * must be called to initialize this instance immediately after invoking the constructor. </p>
     *
     * @param login
     * @param accessCode
     * @return the request
     */
    public Authenticate authenticate(java.lang.String login, java.lang.String accessCode) throws java.io.IOException {
      Authenticate result = new Authenticate(login, accessCode);
      // The request is initialized straight after construction, so a client request initializer
      // set on the builder already sees the required parameters and can read or replace them.
      // Nothing is sent yet; the caller still has to call execute.
      initialize(result);
      return result;
    }

    public class Authenticate extends OlahservicesRequest<OlahUser> {

      /**
       * When the request is built, each placeholder is filled from the Key field of the same name,
       * and the value is escaped by the template expansion. A field and its placeholder must keep
       * matching names, or the value no longer lands in the path.
       */
      private static final String REST_PATH = "authenticate/{login}/{accessCode}";

      /**
       * Create a request for the method "authenticationApi.authenticate".
       *
       * This request holds the parameters needed by the the olahservices server.  After setting any
       * optional parameters, call the {@link Authenticate#execute()} method to invoke the remote
       * operation. <p> {@link Authenticate#initialize(com.google.api.client.googleapis.services.Abstr
       * actGoogleClientRequest)} must be called to initialize this instance immediately after invoking
       * the constructor. </p>
       *
       * @param login
       * @param accessCode
       */
      protected Authenticate(java.lang.String login, java.lang.String accessCode) {
        // This is a GET with no body. The response JSON is parsed into OlahUser.
        super(Olahservices.this, "GET", REST_PATH, null, OlahUser.class);
        // Only null is rejected, with a NullPointerException carrying this message. An empty
        // string passes the check.
        this.login = com.google.api.client.util.Preconditions.checkNotNull(login, "Required parameter login must be specified.");
        // The check on login runs first, so a null login is reported even when accessCode is also
        // null.
        this.accessCode = com.google.api.client.util.Preconditions.checkNotNull(accessCode, "Required parameter accessCode must be specified.");
      }

      @Override
      public com.google.api.client.http.HttpResponse executeUsingHead() throws java.io.IOException {
        // This sends the same request with HEAD in place of GET and returns the raw response; no
        // OlahUser is parsed. Only the GET requests make this public; the POST and PUT requests in
        // this file do not override it.
        return super.executeUsingHead();
      }

      @Override
      public com.google.api.client.http.HttpRequest buildHttpRequestUsingHead() throws java.io.IOException {
        // This builds the HEAD form of the request without sending it.
        return super.buildHttpRequestUsingHead();
      }

      @Override
      public Authenticate setAlt(java.lang.String alt) {
        // The superclass returns this same request, so the cast always holds. The override only
        // narrows the return type, so chained calls keep the Authenticate type.
        return (Authenticate) super.setAlt(alt);
      }

      @Override
      public Authenticate setFields(java.lang.String fields) {
        return (Authenticate) super.setFields(fields);
      }

      @Override
      public Authenticate setKey(java.lang.String key) {
        return (Authenticate) super.setKey(key);
      }

      @Override
      public Authenticate setOauthToken(java.lang.String oauthToken) {
        return (Authenticate) super.setOauthToken(oauthToken);
      }

      @Override
      public Authenticate setPrettyPrint(java.lang.Boolean prettyPrint) {
        return (Authenticate) super.setPrettyPrint(prettyPrint);
      }

      @Override
      public Authenticate setQuotaUser(java.lang.String quotaUser) {
        return (Authenticate) super.setQuotaUser(quotaUser);
      }

      @Override
      public Authenticate setUserIp(java.lang.String userIp) {
        return (Authenticate) super.setUserIp(userIp);
      }

      /**
       * The Key annotation makes this field the request parameter named login, which fills the
       * {login} placeholder.
       */
      @com.google.api.client.util.Key
      private java.lang.String login;

      public java.lang.String getLogin() {
        return login;
      }

      /**
       * Unlike the constructor, this setter accepts null without any check.
       */
      public Authenticate setLogin(java.lang.String login) {
        this.login = login;
        return this;
      }

      /**
       * The Key annotation makes this field the request parameter named accessCode, which fills
       * the {accessCode} placeholder.
       */
      @com.google.api.client.util.Key
      private java.lang.String accessCode;

      public java.lang.String getAccessCode() {
        return accessCode;
      }

      public Authenticate setAccessCode(java.lang.String accessCode) {
        this.accessCode = accessCode;
        return this;
      }

      /**
       * This sets any parameter by name, including ones with no typed setter. A name that matches
       * a Key field, such as "login", writes that field. The superclass returns this request, so
       * the cast always holds.
       */
      @Override
      public Authenticate set(String parameterName, Object value) {
        return (Authenticate) super.set(parameterName, value);
      }
    }

  }

  /**
   * An accessor for creating requests from the AuthenticationApiV2 collection.
   *
   * @return the resource collection
   */
  public AuthenticationApiV2 authenticationApiV2() {
    return new AuthenticationApiV2();
  }

  /**
   * The "authenticationApiV2" collection of methods.
   */
  public class AuthenticationApiV2 {

    /**
     * Create a request for the method "authenticationApiV2.authenticate".
     *
     * This request holds the parameters needed by the olahservices server.  After setting any
     * optional parameters, call the {@link Authenticate#execute()} method to invoke the remote
     * operation. <p> {@link
     * Authenticate#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)}
     * must be called to initialize this instance immediately after invoking the constructor. </p>
     *
     * @param login
     * @param uuid
     * @param regId
     * @return the request
     */
    public Authenticate authenticate(java.lang.String login, java.lang.String uuid, java.lang.String regId) throws java.io.IOException {
      // As with authenticationApi, the request is initialized right after its required values are
      // set, and it is returned unsent.
      Authenticate result = new Authenticate(login, uuid, regId);
      initialize(result);
      return result;
    }

    public class Authenticate extends OlahservicesRequest<OlahUser> {

      /**
       * All three values are path segments, so all three are required and each is escaped on
       * expansion.
       */
      private static final String REST_PATH = "authenticate/{login}/{uuid}/{regId}";

      /**
       * Create a request for the method "authenticationApiV2.authenticate".
       *
       * This request holds the parameters needed by the the olahservices server.  After setting any
       * optional parameters, call the {@link Authenticate#execute()} method to invoke the remote
       * operation. <p> {@link Authenticate#initialize(com.google.api.client.googleapis.services.Abstr
       * actGoogleClientRequest)} must be called to initialize this instance immediately after invoking
       * the constructor. </p>
       *
       * @param login
       * @param uuid
       * @param regId
       */
      protected Authenticate(java.lang.String login, java.lang.String uuid, java.lang.String regId) {
        // This is a GET with no body, parsed into OlahUser, just like
        // authenticationApi.authenticate but with a different path.
        super(Olahservices.this, "GET", REST_PATH, null, OlahUser.class);
        // The checks run in parameter order, so a null login is reported before uuid or regId are
        // examined.
        this.login = com.google.api.client.util.Preconditions.checkNotNull(login, "Required parameter login must be specified.");
        this.uuid = com.google.api.client.util.Preconditions.checkNotNull(uuid, "Required parameter uuid must be specified.");
        this.regId = com.google.api.client.util.Preconditions.checkNotNull(regId, "Required parameter regId must be specified.");
      }

      @Override
      public com.google.api.client.http.HttpResponse executeUsingHead() throws java.io.IOException {
        return super.executeUsingHead();
      }

      @Override
      public com.google.api.client.http.HttpRequest buildHttpRequestUsingHead() throws java.io.IOException {
        return super.buildHttpRequestUsingHead();
      }

      @Override
      public Authenticate setAlt(java.lang.String alt) {
        return (Authenticate) super.setAlt(alt);
      }

      @Override
      public Authenticate setFields(java.lang.String fields) {
        return (Authenticate) super.setFields(fields);
      }

      @Override
      public Authenticate setKey(java.lang.String key) {
        return (Authenticate) super.setKey(key);
      }

      @Override
      public Authenticate setOauthToken(java.lang.String oauthToken) {
        return (Authenticate) super.setOauthToken(oauthToken);
      }

      @Override
      public Authenticate setPrettyPrint(java.lang.Boolean prettyPrint) {
        return (Authenticate) super.setPrettyPrint(prettyPrint);
      }

      @Override
      public Authenticate setQuotaUser(java.lang.String quotaUser) {
        return (Authenticate) super.setQuotaUser(quotaUser);
      }

      @Override
      public Authenticate setUserIp(java.lang.String userIp) {
        return (Authenticate) super.setUserIp(userIp);
      }

      @com.google.api.client.util.Key
      private java.lang.String login;

      public java.lang.String getLogin() {
        return login;
      }

      /**
       * Unlike the constructor, this setter accepts null without any check.
       */
      public Authenticate setLogin(java.lang.String login) {
        this.login = login;
        return this;
      }

      @com.google.api.client.util.Key
      private java.lang.String uuid;

      public java.lang.String getUuid() {
        return uuid;
      }

      public Authenticate setUuid(java.lang.String uuid) {
        this.uuid = uuid;
        return this;
      }

      @com.google.api.client.util.Key
      private java.lang.String regId;

      public java.lang.String getRegId() {
        return regId;
      }

      public Authenticate setRegId(java.lang.String regId) {
        this.regId = regId;
        return this;
      }

      @Override
      public Authenticate set(String parameterName, Object value) {
        return (Authenticate) super.set(parameterName, value);
      }
    }

  }

  /**
   * An accessor for creating requests from the OlahApi collection.
   *
   * @return the resource collection
   */
  public OlahApi olahApi() {
    return new OlahApi();
  }

  /**
   * The "olahApi" collection of methods.
   */
  public class OlahApi {

    /**
     * Create a request for the method "olahApi.getUploadUrl".
     *
     * This request holds the parameters needed by the olahservices server.  After setting any optional
     * parameters, call the {@link GetUploadUrl#execute()} method to invoke the remote operation.
     * <p> {@link
     * GetUploadUrl#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)}
     * must be called to initialize this instance immediately after invoking the constructor. </p>
     *
     * @return the request
     */
    public GetUploadUrl getUploadUrl() throws java.io.IOException {
      // The request takes no parameters. It is initialized before it is returned, like every other
      // request here.
      GetUploadUrl result = new GetUploadUrl();
      initialize(result);
      return result;
    }

    public class GetUploadUrl extends OlahservicesRequest<UploadUrl> {

      /**
       * This is a fixed path with no placeholders. Only the common parameters, or values added
       * through set, reach the query string.
       */
      private static final String REST_PATH = "uploadurl";

      /**
       * Create a request for the method "olahApi.getUploadUrl".
       *
       * This request holds the parameters needed by the the olahservices server.  After setting any
       * optional parameters, call the {@link GetUploadUrl#execute()} method to invoke the remote
       * operation. <p> {@link GetUploadUrl#initialize(com.google.api.client.googleapis.services.Abstr
       * actGoogleClientRequest)} must be called to initialize this instance immediately after invoking
       * the constructor. </p>
       */
      protected GetUploadUrl() {
        // This is a GET with no body. The response is parsed into UploadUrl.
        super(Olahservices.this, "GET", REST_PATH, null, UploadUrl.class);
      }

      @Override
      public com.google.api.client.http.HttpResponse executeUsingHead() throws java.io.IOException {
        return super.executeUsingHead();
      }

      @Override
      public com.google.api.client.http.HttpRequest buildHttpRequestUsingHead() throws java.io.IOException {
        return super.buildHttpRequestUsingHead();
      }

      @Override
      public GetUploadUrl setAlt(java.lang.String alt) {
        return (GetUploadUrl) super.setAlt(alt);
      }

      @Override
      public GetUploadUrl setFields(java.lang.String fields) {
        return (GetUploadUrl) super.setFields(fields);
      }

      @Override
      public GetUploadUrl setKey(java.lang.String key) {
        return (GetUploadUrl) super.setKey(key);
      }

      @Override
      public GetUploadUrl setOauthToken(java.lang.String oauthToken) {
        return (GetUploadUrl) super.setOauthToken(oauthToken);
      }

      @Override
      public GetUploadUrl setPrettyPrint(java.lang.Boolean prettyPrint) {
        return (GetUploadUrl) super.setPrettyPrint(prettyPrint);
      }

      @Override
      public GetUploadUrl setQuotaUser(java.lang.String quotaUser) {
        return (GetUploadUrl) super.setQuotaUser(quotaUser);
      }

      @Override
      public GetUploadUrl setUserIp(java.lang.String userIp) {
        return (GetUploadUrl) super.setUserIp(userIp);
      }

      @Override
      public GetUploadUrl set(String parameterName, Object value) {
        return (GetUploadUrl) super.set(parameterName, value);
      }
    }

  }

  /**
   * An accessor for creating requests from the UserApi collection.
   *
   * @return the resource collection
   */
  public UserApi userApi() {
    return new UserApi();
  }

  /**
   * The "userApi" collection of methods.
   */
  public class UserApi {

    /**
     * Create a request for the method "userApi.addNewFriend".
     *
     * This request holds the parameters needed by the olahservices server.  After setting any
     * optional parameters, call the {@link AddNewFriend#execute()} method to invoke the remote
     * operation. <p> {@link
     * AddNewFriend#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)}
     * must be called to initialize this instance immediately after invoking the constructor. </p>
     *
     * @param typeUserFriend
     * @param content the {@link OlahUser}
     * @return the request
     */
    public AddNewFriend addNewFriend(java.lang.String typeUserFriend, OlahUser content) throws java.io.IOException {
      // The OlahUser content is sent as the JSON body. Only typeUserFriend is null-checked;
      // content is not.
      AddNewFriend result = new AddNewFriend(typeUserFriend, content);
      initialize(result);
      return result;
    }

    public class AddNewFriend extends OlahservicesRequest<OlahUser> {

      /**
       * typeUserFriend is the only path value. The friend data itself travels in the body.
       */
      private static final String REST_PATH = "addNewFriend/{typeUserFriend}";

      /**
       * Create a request for the method "userApi.addNewFriend".
       *
       * This request holds the parameters needed by the the olahservices server.  After setting any
       * optional parameters, call the {@link AddNewFriend#execute()} method to invoke the remote
       * operation. <p> {@link AddNewFriend#initialize(com.google.api.client.googleapis.services.Abstr
       * actGoogleClientRequest)} must be called to initialize this instance immediately after invoking
       * the constructor. </p>
       *
       * @param typeUserFriend
       * @param content the {@link br.com.norbenor.olahservices.model.OlahUser}
       */
      protected AddNewFriend(java.lang.String typeUserFriend, OlahUser content) {
        // This is a POST with content as the JSON body and the response parsed into OlahUser.
        // There is no public HEAD variant, because the request carries a body.
        super(Olahservices.this, "POST", REST_PATH, content, OlahUser.class);
        this.typeUserFriend = com.google.api.client.util.Preconditions.checkNotNull(typeUserFriend, "Required parameter typeUserFriend must be specified.");
      }

      @Override
      public AddNewFriend setAlt(java.lang.String alt) {
        return (AddNewFriend) super.setAlt(alt);
      }

      @Override
      public AddNewFriend setFields(java.lang.String fields) {
        return (AddNewFriend) super.setFields(fields);
      }

      @Override
      public AddNewFriend setKey(java.lang.String key) {
        return (AddNewFriend) super.setKey(key);
      }

      @Override
      public AddNewFriend setOauthToken(java.lang.String oauthToken) {
        return (AddNewFriend) super.setOauthToken(oauthToken);
      }

      @Override
      public AddNewFriend setPrettyPrint(java.lang.Boolean prettyPrint) {
        return (AddNewFriend) super.setPrettyPrint(prettyPrint);
      }

      @Override
      public AddNewFriend setQuotaUser(java.lang.String quotaUser) {
        return (AddNewFriend) super.setQuotaUser(quotaUser);
      }

      @Override
      public AddNewFriend setUserIp(java.lang.String userIp) {
        return (AddNewFriend) super.setUserIp(userIp);
      }

      /**
       * This field must keep the name typeUserFriend to fill the {typeUserFriend} placeholder.
       */
      @com.google.api.client.util.Key
      private java.lang.String typeUserFriend;

      public java.lang.String getTypeUserFriend() {
        return typeUserFriend;
      }

      /**
       * Unlike the constructor, this setter accepts null without any check.
       */
      public AddNewFriend setTypeUserFriend(java.lang.String typeUserFriend) {
        this.typeUserFriend = typeUserFriend;
        return this;
      }

      @Override
      public AddNewFriend set(String parameterName, Object value) {
        return (AddNewFriend) super.set(parameterName, value);
      }
    }
    /**
     * Create a request for the method "userApi.addNewUser".
     *
     * This request holds the parameters needed by the olahservices server.  After setting any
     * optional parameters, call the {@link AddNewUser#execute()} method to invoke the remote
     * operation. <p> {@link
     * AddNewUser#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)}
     * must be called to initialize this instance immediately after invoking the constructor. </p>
     *
     * @param content the {@link OlahUser}
     * @return the request
     */
    public AddNewUser addNewUser(OlahUser content) throws java.io.IOException {
      // No path parameters are involved. Everything the call needs is in the OlahUser body, which
      // is not null-checked here.
      AddNewUser result = new AddNewUser(content);
      initialize(result);
      return result;
    }

    public class AddNewUser extends OlahservicesRequest<OlahUser> {

      private static final String REST_PATH = "addNewUser";

      /**
       * Create a request for the method "userApi.addNewUser".
       *
       * This request holds the parameters needed by the the olahservices server.  After setting any
       * optional parameters, call the {@link AddNewUser#execute()} method to invoke the remote
       * operation. <p> {@link AddNewUser#initialize(com.google.api.client.googleapis.services.Abstr
       * actGoogleClientRequest)} must be called to initialize this instance immediately after invoking
       * the constructor. </p>
       *
       * @param content the {@link br.com.norbenor.olahservices.model.OlahUser}
       */
      protected AddNewUser(OlahUser content) {
        // This is a POST of the OlahUser body to a fixed path, with the response parsed into
        // OlahUser.
        super(Olahservices.this, "POST", REST_PATH, content, OlahUser.class);
      }

      @Override
      public AddNewUser setAlt(java.lang.String alt) {
        return (AddNewUser) super.setAlt(alt);
      }

      @Override
      public AddNewUser setFields(java.lang.String fields) {
        return (AddNewUser) super.setFields(fields);
      }

      @Override
      public AddNewUser setKey(java.lang.String key) {
        return (AddNewUser) super.setKey(key);
      }

      @Override
      public AddNewUser setOauthToken(java.lang.String oauthToken) {
        return (AddNewUser) super.setOauthToken(oauthToken);
      }

      @Override
      public AddNewUser setPrettyPrint(java.lang.Boolean prettyPrint) {
        return (AddNewUser) super.setPrettyPrint(prettyPrint);
      }

      @Override
      public AddNewUser setQuotaUser(java.lang.String quotaUser) {
        return (AddNewUser) super.setQuotaUser(quotaUser);
      }

      @Override
      public AddNewUser setUserIp(java.lang.String userIp) {
        return (AddNewUser) super.setUserIp(userIp);
      }

      @Override
      public AddNewUser set(String parameterName, Object value) {
        return (AddNewUser) super.set(parameterName, value);
      }
    }
    /**
     * Create a request for the method "userApi.findUsers".
     *
     * This request holds the parameters needed by the olahservices server.  After setting any
     * optional parameters, call the {@link FindUsers#execute()} method to invoke the remote operation.
     * <p> {@link
     * FindUsers#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)}
     * must be called to initialize this instance immediately after invoking the constructor. </p>
     *
     * @param textFind
     * @return the request
     */
    public FindUsers findUsers(java.lang.String textFind) throws java.io.IOException {
      // textFind is required. Only null is rejected, so an empty string passes and is still sent.
      FindUsers result = new FindUsers(textFind);
      initialize(result);
      return result;
    }

    public class FindUsers extends OlahservicesRequest<OlahUserCollection> {

      /**
       * This path names no placeholder, so textFind, a Key field that the template does not use,
       * is sent as a query parameter rather than as a path segment.
       */
      private static final String REST_PATH = "userApi.findUsers";

      /**
       * Create a request for the method "userApi.findUsers".
       *
       * This request holds the parameters needed by the the olahservices server.  After setting any
       * optional parameters, call the {@link FindUsers#execute()} method to invoke the remote operation.
       * <p> {@link FindUsers#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientR
       * equest)} must be called to initialize this instance immediately after invoking the constructor.
       * </p>
       *
       * @param textFind
       */
      protected FindUsers(java.lang.String textFind) {
        // This is a GET with no body. The response is parsed into OlahUserCollection.
        super(Olahservices.this, "GET", REST_PATH, null, OlahUserCollection.class);
        this.textFind = com.google.api.client.util.Preconditions.checkNotNull(textFind, "Required parameter textFind must be specified.");
      }

      @Override
      public com.google.api.client.http.HttpResponse executeUsingHead() throws java.io.IOException {
        return super.executeUsingHead();
      }

      @Override
      public com.google.api.client.http.HttpRequest buildHttpRequestUsingHead() throws java.io.IOException {
        return super.buildHttpRequestUsingHead();
      }

      @Override
      public FindUsers setAlt(java.lang.String alt) {
        return (FindUsers) super.setAlt(alt);
      }

      @Override
      public FindUsers setFields(java.lang.String fields) {
        return (FindUsers) super.setFields(fields);
      }

      @Override
      public FindUsers setKey(java.lang.String key) {
        return (FindUsers) super.setKey(key);
      }

      @Override
      public FindUsers setOauthToken(java.lang.String oauthToken) {
        return (FindUsers) super.setOauthToken(oauthToken);
      }

      @Override
      public FindUsers setPrettyPrint(java.lang.Boolean prettyPrint) {
        return (FindUsers) super.setPrettyPrint(prettyPrint);
      }

      @Override
      public FindUsers setQuotaUser(java.lang.String quotaUser) {
        return (FindUsers) super.setQuotaUser(quotaUser);
      }

      @Override
      public FindUsers setUserIp(java.lang.String userIp) {
        return (FindUsers) super.setUserIp(userIp);
      }

      @com.google.api.client.util.Key
      private java.lang.String textFind;

      public java.lang.String getTextFind() {
        return textFind;
      }

      /**
       * Unlike the constructor, this setter accepts null without any check.
       */
      public FindUsers setTextFind(java.lang.String textFind) {
        this.textFind = textFind;
        return this;
      }

      @Override
      public FindUsers set(String parameterName, Object value) {
        return (FindUsers) super.set(parameterName, value);
      }
    }
    /**
     * Create a request for the method "userApi.findUsersFacebook".
     *
     * This request holds the parameters needed by the olahservices server.  After setting any
     * optional parameters, call the {@link FindUsersFacebook#execute()} method to invoke the remote
     * operation. <p> {@link
     * FindUsersFacebook#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientReque
     * st)} must be called to initialize this instance immediately after invoking the constructor. </p>
     *
     * @param listFacebookIdUsers
     * @return the request
     */
    public FindUsersFacebook findUsersFacebook(java.util.List<java.lang.String> listFacebookIdUsers) throws java.io.IOException {
      // The list must not be null, but it may be empty. The request keeps the list object it is
      // given.
      FindUsersFacebook result = new FindUsersFacebook(listFacebookIdUsers);
      initialize(result);
      return result;
    }

    public class FindUsersFacebook extends OlahservicesRequest<OlahUserCollection> {

      /**
       * This path has no placeholder, so listFacebookIdUsers goes into the query string.
       */
      private static final String REST_PATH = "userApi.findUsersFacebook";

      /**
       * Create a request for the method "userApi.findUsersFacebook".
       *
       * This request holds the parameters needed by the the olahservices server.  After setting any
       * optional parameters, call the {@link FindUsersFacebook#execute()} method to invoke the remote
       * operation. <p> {@link FindUsersFacebook#initialize(com.google.api.client.googleapis.services.Ab
       * stractGoogleClientRequest)} must be called to initialize this instance immediately after
       * invoking the constructor. </p>
       *
       * @param listFacebookIdUsers
       */
      protected FindUsersFacebook(java.util.List<java.lang.String> listFacebookIdUsers) {
        super(Olahservices.this, "GET", REST_PATH, null, OlahUserCollection.class);
        // Only null is rejected. An empty list passes and adds no query parameter. A non-empty
        // list is sent as the listFacebookIdUsers query parameter, repeated once per element in
        // list order.
        this.listFacebookIdUsers = com.google.api.client.util.Preconditions.checkNotNull(listFacebookIdUsers, "Required parameter listFacebookIdUsers must be specified.");
      }

      @Override
      public com.google.api.client.http.HttpResponse executeUsingHead() throws java.io.IOException {
        return super.executeUsingHead();
      }

      @Override
      public com.google.api.client.http.HttpRequest buildHttpRequestUsingHead() throws java.io.IOException {
        return super.buildHttpRequestUsingHead();
      }

      @Override
      public FindUsersFacebook setAlt(java.lang.String alt) {
        return (FindUsersFacebook) super.setAlt(alt);
      }

      @Override
      public FindUsersFacebook setFields(java.lang.String fields) {
        return (FindUsersFacebook) super.setFields(fields);
      }

      @Override
      public FindUsersFacebook setKey(java.lang.String key) {
        return (FindUsersFacebook) super.setKey(key);
      }

      @Override
      public FindUsersFacebook setOauthToken(java.lang.String oauthToken) {
        return (FindUsersFacebook) super.setOauthToken(oauthToken);
      }

      @Override
      public FindUsersFacebook setPrettyPrint(java.lang.Boolean prettyPrint) {
        return (FindUsersFacebook) super.setPrettyPrint(prettyPrint);
      }

      @Override
      public FindUsersFacebook setQuotaUser(java.lang.String quotaUser) {
        return (FindUsersFacebook) super.setQuotaUser(quotaUser);
      }

      @Override
      public FindUsersFacebook setUserIp(java.lang.String userIp) {
        return (FindUsersFacebook) super.setUserIp(userIp);
      }

      @com.google.api.client.util.Key
      private java.util.List<java.lang.String> listFacebookIdUsers;

      public java.util.List<java.lang.String> getListFacebookIdUsers() {
        return listFacebookIdUsers;
      }

      /**
       * Unlike the constructor, this setter accepts null without any check.
       */
      public FindUsersFacebook setListFacebookIdUsers(java.util.List<java.lang.String> listFacebookIdUsers) {
        this.listFacebookIdUsers = listFacebookIdUsers;
        return this;
      }

      @Override
      public FindUsersFacebook set(String parameterName, Object value) {
        return (FindUsersFacebook) super.set(parameterName, value);
      }
    }
    /**
     * Create a request for the method "userApi.findUsersProximity".
     *
     * This request holds the parameters needed by the olahservices server.  After setting any
     * optional parameters, call the {@link FindUsersProximity#execute()} method to invoke the remote
     * operation. <p> {@link
     * FindUsersProximity#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequ
     * est)} must be called to initialize this instance immediately after invoking the constructor. </p>
     *
     * @param listUuids
     * @return the request
     */
    public FindUsersProximity findUsersProximity(java.util.List<java.lang.String> listUuids) throws java.io.IOException {
      // The list must not be null, but it may be empty.
      FindUsersProximity result = new FindUsersProximity(listUuids);
      initialize(result);
      return result;
    }

    public class FindUsersProximity extends OlahservicesRequest<OlahUserCollection> {

      /**
       * This path has no placeholder, so listUuids goes into the query string.
       */
      private static final String REST_PATH = "userApi.findUsersProximity";

      /**
       * Create a request for the method "userApi.findUsersProximity".
       *
       * This request holds the parameters needed by the the olahservices server.  After setting any
       * optional parameters, call the {@link FindUsersProximity#execute()} method to invoke the remote
       * operation. <p> {@link FindUsersProximity#initialize(com.google.api.client.googleapis.services.
       * AbstractGoogleClientRequest)} must be called to initialize this instance immediately after
       * invoking the constructor. </p>
       *
       * @param listUuids
       */
      protected FindUsersProximity(java.util.List<java.lang.String> listUuids) {
        // This is a GET with no body. The response is parsed into OlahUserCollection.
        super(Olahservices.this, "GET", REST_PATH, null, OlahUserCollection.class);
        // Only null is rejected. An empty list passes and adds no query parameter. Otherwise
        // listUuids is repeated once per element in the query string, because the path has no
        // placeholder for it.
        this.listUuids = com.google.api.client.util.Preconditions.checkNotNull(listUuids, "Required parameter listUuids must be specified.");
      }

      @Override
      public com.google.api.client.http.HttpResponse executeUsingHead() throws java.io.IOException {
        return super.executeUsingHead();
      }

      @Override
      public com.google.api.client.http.HttpRequest buildHttpRequestUsingHead() throws java.io.IOException {
        return super.buildHttpRequestUsingHead();
      }

      @Override
      public FindUsersProximity setAlt(java.lang.String alt) {
        return (FindUsersProximity) super.setAlt(alt);
      }

      @Override
      public FindUsersProximity setFields(java.lang.String fields) {
        return (FindUsersProximity) super.setFields(fields);
      }

      @Override
      public FindUsersProximity setKey(java.lang.String key) {
        return (FindUsersProximity) super.setKey(key);
      }

      @Override
      public FindUsersProximity setOauthToken(java.lang.String oauthToken) {
        return (FindUsersProximity) super.setOauthToken(oauthToken);
      }

      @Override
      public FindUsersProximity setPrettyPrint(java.lang.Boolean prettyPrint) {
        return (FindUsersProximity) super.setPrettyPrint(prettyPrint);
      }

      @Override
      public FindUsersProximity setQuotaUser(java.lang.String quotaUser) {
        return (FindUsersProximity) super.setQuotaUser(quotaUser);
      }

      @Override
      public FindUsersProximity setUserIp(java.lang.String userIp) {
        return (FindUsersProximity) super.setUserIp(userIp);
      }

      @com.google.api.client.util.Key
      private java.util.List<java.lang.String> listUuids;

      public java.util.List<java.lang.String> getListUuids() {
        return listUuids;
      }

      /**
       * Unlike the constructor, this setter accepts null without any check.
       */
      public FindUsersProximity setListUuids(java.util.List<java.lang.String> listUuids) {
        this.listUuids = listUuids;
        return this;
      }

      @Override
      public FindUsersProximity set(String parameterName, Object value) {
        return (FindUsersProximity) super.set(parameterName, value);
      }
    }
    /**
     * Create a request for the method "userApi.getConfigApp".
     *
     * This request holds the parameters needed by the olahservices server.  After setting any
     * optional parameters, call the {@link GetConfigApp#execute()} method to invoke the remote
     * operation. <p> {@link
     * GetConfigApp#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)}
     * must be called to initialize this instance immediately after invoking the constructor. </p>
     *
     * @return the request
     */
    public GetConfigApp getConfigApp() throws java.io.IOException {
      // The request takes no parameters and returns the server's ConfigApp.
      GetConfigApp result = new GetConfigApp();
      initialize(result);
      return result;
    }

    public class GetConfigApp extends OlahservicesRequest<ConfigApp> {

      private static final String REST_PATH = "configapp";

      /**
       * Create a request for the method "userApi.getConfigApp".
       *
       * This request holds the parameters needed by the the olahservices server.  After setting any
       * optional parameters, call the {@link GetConfigApp#execute()} method to invoke the remote
       * operation. <p> {@link GetConfigApp#initialize(com.google.api.client.googleapis.services.Abstra
       * ctGoogleClientRequest)} must be called to initialize this instance immediately after invoking
       * the constructor. </p>
       */
      protected GetConfigApp() {
        // This is a GET with no body. The response is parsed into ConfigApp.
        super(Olahservices.this, "GET", REST_PATH, null, ConfigApp.class);
      }

      @Override
      public com.google.api.client.http.HttpResponse executeUsingHead() throws java.io.IOException {
        return super.executeUsingHead();
      }

      @Override
      public com.google.api.client.http.HttpRequest buildHttpRequestUsingHead() throws java.io.IOException {
        return super.buildHttpRequestUsingHead();
      }

      @Override
      public GetConfigApp setAlt(java.lang.String alt) {
        return (GetConfigApp) super.setAlt(alt);
      }

      @Override
      public GetConfigApp setFields(java.lang.String fields) {
        return (GetConfigApp) super.setFields(fields);
      }

      @Override
      public GetConfigApp setKey(java.lang.String key) {
        return (GetConfigApp) super.setKey(key);
      }

      @Override
      public GetConfigApp setOauthToken(java.lang.String oauthToken) {
        return (GetConfigApp) super.setOauthToken(oauthToken);
      }

      @Override
      public GetConfigApp setPrettyPrint(java.lang.Boolean prettyPrint) {
        return (GetConfigApp) super.setPrettyPrint(prettyPrint);
      }

      @Override
      public GetConfigApp setQuotaUser(java.lang.String quotaUser) {
        return (GetConfigApp) super.setQuotaUser(quotaUser);
      }

      @Override
      public GetConfigApp setUserIp(java.lang.String userIp) {
        return (GetConfigApp) super.setUserIp(userIp);
      }

      @Override
      public GetConfigApp set(String parameterName, Object value) {
        return (GetConfigApp) super.set(parameterName, value);
      }
    }
    /**
     * Create a request for the method "userApi.getFriends".
     *
     * This request holds the parameters needed by the olahservices server.  After setting any
     * optional parameters, call the {@link GetFriends#execute()} method to invoke the remote operation.
     * <p> {@link
     * GetFriends#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)}
     * must be called to initialize this instance immediately after invoking the constructor. </p>
     *
     * @param typeUserFriend
     * @return the request
     */
    public GetFriends getFriends(java.lang.String typeUserFriend) throws java.io.IOException {
      // typeUserFriend must not be null. It becomes the single path segment after
      // olahusercollection.
      GetFriends result = new GetFriends(typeUserFriend);
      initialize(result);
      return result;
    }

    public class GetFriends extends OlahservicesRequest<OlahUserCollection> {

      /**
       * typeUserFriend fills the placeholder. Its field below must keep that name.
       */
      private static final String REST_PATH = "olahusercollection/{typeUserFriend}";

      /**
       * Create a request for the method "userApi.getFriends".
       *
       * This request holds the parameters needed by the the olahservices server.  After setting any
       * optional parameters, call the {@link GetFriends#execute()} method to invoke the remote
       * operation. <p> {@link GetFriends#initialize(com.google.api.client.googleapis.services.Abstract
       * GoogleClientRequest)} must be called to initialize this instance immediately after invoking the
       * constructor. </p>
       *
       * @param typeUserFriend
       */
      protected GetFriends(java.lang.String typeUserFriend) {
        // This is a GET with no body. The response is parsed into OlahUserCollection.
        super(Olahservices.this, "GET", REST_PATH, null, OlahUserCollection.class);
        // Only null is rejected, so an empty string passes the check.
        this.typeUserFriend = com.google.api.client.util.Preconditions.checkNotNull(typeUserFriend, "Required parameter typeUserFriend must be specified.");
      }

      @Override
      public com.google.api.client.http.HttpResponse executeUsingHead() throws java.io.IOException {
        return super.executeUsingHead();
      }

      @Override
      public com.google.api.client.http.HttpRequest buildHttpRequestUsingHead() throws java.io.IOException {
        return super.buildHttpRequestUsingHead();
      }

      @Override
      public GetFriends setAlt(java.lang.String alt) {
        return (GetFriends) super.setAlt(alt);
      }

      @Override
      public GetFriends setFields(java.lang.String fields) {
        return (GetFriends) super.setFields(fields);
      }

      @Override
      public GetFriends setKey(java.lang.String key) {
        return (GetFriends) super.setKey(key);
      }

      @Override
      public GetFriends setOauthToken(java.lang.String oauthToken) {
        return (GetFriends) super.setOauthToken(oauthToken);
      }

      @Override
      public GetFriends setPrettyPrint(java.lang.Boolean prettyPrint) {
        return (GetFriends) super.setPrettyPrint(prettyPrint);
      }

      @Override
      public GetFriends setQuotaUser(java.lang.String quotaUser) {
        return (GetFriends) super.setQuotaUser(quotaUser);
      }

      @Override
      public GetFriends setUserIp(java.lang.String userIp) {
        return (GetFriends) super.setUserIp(userIp);
      }

      @com.google.api.client.util.Key
      private java.lang.String typeUserFriend;

      public java.lang.String getTypeUserFriend() {
        return typeUserFriend;
      }

      /**
       * Unlike the constructor, this setter accepts null without any check.
       */
      public GetFriends setTypeUserFriend(java.lang.String typeUserFriend) {
        this.typeUserFriend = typeUserFriend;
        return this;
      }

      @Override
      public GetFriends set(String parameterName, Object value) {
        return (GetFriends) super.set(parameterName, value);
      }
    }
    /**
     * Create a request for the method "userApi.getRemoteDateTime".
     *
     * This request holds the parameters needed by the olahservices server.  After setting any
     * optional parameters, call the {@link GetRemoteDateTime#execute()} method to invoke the remote
     * operation. <p> {@link
     * GetRemoteDateTime#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientReque
     * st)} must be called to initialize this instance immediately after invoking the constructor. </p>
     *
     * @return the request
     */
    public GetRemoteDateTime getRemoteDateTime() throws java.io.IOException {
      // The request takes no parameters and returns the server's RemoteDateTime.
      GetRemoteDateTime result = new GetRemoteDateTime();
      initialize(result);
      return result;
    }

    public class GetRemoteDateTime extends OlahservicesRequest<RemoteDateTime> {

      private static final String REST_PATH = "remotedatetime";

      /**
       * Create a request for the method "userApi.getRemoteDateTime".
       *
       * This request holds the parameters needed by the the olahservices server.  After setting any
       * optional parameters, call the {@link GetRemoteDateTime#execute()} method to invoke the remote
       * operation. <p> {@link GetRemoteDateTime#initialize(com.google.api.client.googleapis.services.A
       * bstractGoogleClientRequest)} must be called to initialize this instance immediately after
       * invoking the constructor. </p>
       */
      protected GetRemoteDateTime() {
        // This is a GET with no body. The response is parsed into RemoteDateTime.
        super(Olahservices.this, "GET", REST_PATH, null, RemoteDateTime.class);
      }

      @Override
      public com.google.api.client.http.HttpResponse executeUsingHead() throws java.io.IOException {
        return super.executeUsingHead();
      }

      @Override
      public com.google.api.client.http.HttpRequest buildHttpRequestUsingHead() throws java.io.IOException {
        return super.buildHttpRequestUsingHead();
      }

      @Override
      public GetRemoteDateTime setAlt(java.lang.String alt) {
        return (GetRemoteDateTime) super.setAlt(alt);
      }

      @Override
      public GetRemoteDateTime setFields(java.lang.String fields) {
        return (GetRemoteDateTime) super.setFields(fields);
      }

      @Override
      public GetRemoteDateTime setKey(java.lang.String key) {
        return (GetRemoteDateTime) super.setKey(key);
      }

      @Override
      public GetRemoteDateTime setOauthToken(java.lang.String oauthToken) {
        return (GetRemoteDateTime) super.setOauthToken(oauthToken);
      }

      @Override
      public GetRemoteDateTime setPrettyPrint(java.lang.Boolean prettyPrint) {
        return (GetRemoteDateTime) super.setPrettyPrint(prettyPrint);
      }

      @Override
      public GetRemoteDateTime setQuotaUser(java.lang.String quotaUser) {
        return (GetRemoteDateTime) super.setQuotaUser(quotaUser);
      }

      @Override
      public GetRemoteDateTime setUserIp(java.lang.String userIp) {
        return (GetRemoteDateTime) super.setUserIp(userIp);
      }

      @Override
      public GetRemoteDateTime set(String parameterName, Object value) {
        return (GetRemoteDateTime) super.set(parameterName, value);
      }
    }
    /**
     * Create a request for the method "userApi.listAllUsers".
     *
     * This request holds the parameters needed by the olahservices server.  After setting any
     * optional parameters, call the {@link ListAllUsers#execute()} method to invoke the remote
     * operation. <p> {@link
     * ListAllUsers#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)}
     * must be called to initialize this instance immediately after invoking the constructor. </p>
     *
     * @return the request
     */
    public ListAllUsers listAllUsers() throws java.io.IOException {
      // The request takes no parameters, so nothing narrows the result. Every user the server
      // returns comes back in one OlahUserCollection.
      ListAllUsers result = new ListAllUsers();
      initialize(result);
      return result;
    }

    public class ListAllUsers extends OlahservicesRequest<OlahUserCollection> {

      private static final String REST_PATH = "olahuser";

      /**
       * Create a request for the method "userApi.listAllUsers".
       *
       * This request holds the parameters needed by the the olahservices server.  After setting any
       * optional parameters, call the {@link ListAllUsers#execute()} method to invoke the remote
       * operation. <p> {@link ListAllUsers#initialize(com.google.api.client.googleapis.services.Abstra
       * ctGoogleClientRequest)} must be called to initialize this instance immediately after invoking
       * the constructor. </p>
       */
      protected ListAllUsers() {
        // This is a GET with no body. The response is parsed into OlahUserCollection.
        super(Olahservices.this, "GET", REST_PATH, null, OlahUserCollection.class);
      }

      @Override
      public com.google.api.client.http.HttpResponse executeUsingHead() throws java.io.IOException {
        return super.executeUsingHead();
      }

      @Override
      public com.google.api.client.http.HttpRequest buildHttpRequestUsingHead() throws java.io.IOException {
        return super.buildHttpRequestUsingHead();
      }

      @Override
      public ListAllUsers setAlt(java.lang.String alt) {
        return (ListAllUsers) super.setAlt(alt);
      }

      @Override
      public ListAllUsers setFields(java.lang.String fields) {
        return (ListAllUsers) super.setFields(fields);
      }

      @Override
      public ListAllUsers setKey(java.lang.String key) {
        return (ListAllUsers) super.setKey(key);
      }

      @Override
      public ListAllUsers setOauthToken(java.lang.String oauthToken) {
        return (ListAllUsers) super.setOauthToken(oauthToken);
      }

      @Override
      public ListAllUsers setPrettyPrint(java.lang.Boolean prettyPrint) {
        return (ListAllUsers) super.setPrettyPrint(prettyPrint);
      }

      @Override
      public ListAllUsers setQuotaUser(java.lang.String quotaUser) {
        return (ListAllUsers) super.setQuotaUser(quotaUser);
      }

      @Override
      public ListAllUsers setUserIp(java.lang.String userIp) {
        return (ListAllUsers) super.setUserIp(userIp);
      }

      @Override
      public ListAllUsers set(String parameterName, Object value) {
        return (ListAllUsers) super.set(parameterName, value);
      }
    }
    /**
     * Create a request for the method "userApi.tamoJunto".
     *
     * This request holds the parameters needed by the olahservices server.  After setting any
     * optional parameters, call the {@link TamoJunto#execute()} method to invoke the remote operation.
     * <p> {@link
     * TamoJunto#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)}
     * must be called to initialize this instance immediately after invoking the constructor. </p>
     *
     * @param content the {@link OlahUser}
     * @return the request
     */
    public TamoJunto tamoJunto(OlahUser content) throws java.io.IOException {
      // The OlahUser content is the JSON body. The response type is Point, not OlahUser.
      TamoJunto result = new TamoJunto(content);
      initialize(result);
      return result;
    }

    public class TamoJunto extends OlahservicesRequest<Point> {

      private static final String REST_PATH = "tamoJunto";

      /**
       * Create a request for the method "userApi.tamoJunto".
       *
       * This request holds the parameters needed by the the olahservices server.  After setting any
       * optional parameters, call the {@link TamoJunto#execute()} method to invoke the remote operation.
       * <p> {@link TamoJunto#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientR
       * equest)} must be called to initialize this instance immediately after invoking the constructor.
       * </p>
       *
       * @param content the {@link br.com.norbenor.olahservices.model.OlahUser}
       */
      protected TamoJunto(OlahUser content) {
        // This is a POST to a fixed path, so the body is the only input besides the common
        // parameters.
        super(Olahservices.this, "POST", REST_PATH, content, Point.class);
      }

      @Override
      public TamoJunto setAlt(java.lang.String alt) {
        return (TamoJunto) super.setAlt(alt);
      }

      @Override
      public TamoJunto setFields(java.lang.String fields) {
        return (TamoJunto) super.setFields(fields);
      }

      @Override
      public TamoJunto setKey(java.lang.String key) {
        return (TamoJunto) super.setKey(key);
      }

      @Override
      public TamoJunto setOauthToken(java.lang.String oauthToken) {
        return (TamoJunto) super.setOauthToken(oauthToken);
      }

      @Override
      public TamoJunto setPrettyPrint(java.lang.Boolean prettyPrint) {
        return (TamoJunto) super.setPrettyPrint(prettyPrint);
      }

      @Override
      public TamoJunto setQuotaUser(java.lang.String quotaUser) {
        return (TamoJunto) super.setQuotaUser(quotaUser);
      }

      @Override
      public TamoJunto setUserIp(java.lang.String userIp) {
        return (TamoJunto) super.setUserIp(userIp);
      }

      @Override
      public TamoJunto set(String parameterName, Object value) {
        return (TamoJunto) super.set(parameterName, value);
      }
    }
    /**
     * Create a request for the method "userApi.tamoJuntoGroup".
     *
     * This request holds the parameters needed by the olahservices server.  After setting any
     * optional parameters, call the {@link TamoJuntoGroup#execute()} method to invoke the remote
     * operation. <p> {@link
     * TamoJuntoGroup#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)
     * } must be called to initialize this instance immediately after invoking the constructor. </p>
     *
     * @param content the {@link br.com.norbenor.olahservices.model.TamoJunto}
     * @return the request
     */
    public TamoJuntoGroup tamoJuntoGroup(br.com.norbenor.olahservices.model.TamoJunto content) throws java.io.IOException {
      // The body is the model TamoJunto, not OlahUser as in tamoJunto.
      TamoJuntoGroup result = new TamoJuntoGroup(content);
      initialize(result);
      return result;
    }

    /**
     * Inside UserApi the simple name TamoJunto means the request class declared above, so the
     * model type with the same simple name is always written out in full here, in tamoJuntoGroup
     * and in TamoJuntoScreenLock. Shortening it to TamoJunto would bind to the request class
     * instead.
     */
    public class TamoJuntoGroup extends OlahservicesRequest<br.com.norbenor.olahservices.model.TamoJunto> {

      private static final String REST_PATH = "tamoJuntoGroup";

      /**
       * Create a request for the method "userApi.tamoJuntoGroup".
       *
       * This request holds the parameters needed by the the olahservices server.  After setting any
       * optional parameters, call the {@link TamoJuntoGroup#execute()} method to invoke the remote
       * operation. <p> {@link TamoJuntoGroup#initialize(com.google.api.client.googleapis.services.Abst
       * ractGoogleClientRequest)} must be called to initialize this instance immediately after invoking
       * the constructor. </p>
       *
       * @param content the {@link br.com.norbenor.olahservices.model.TamoJunto}
       */
      protected TamoJuntoGroup(br.com.norbenor.olahservices.model.TamoJunto content) {
        // Both the body and the parsed response are the model TamoJunto. tamoJunto and
        // tamoJuntoScreenLock parse a Point instead.
        super(Olahservices.this, "POST", REST_PATH, content, br.com.norbenor.olahservices.model.TamoJunto.class);
      }

      @Override
      public TamoJuntoGroup setAlt(java.lang.String alt) {
        return (TamoJuntoGroup) super.setAlt(alt);
      }

      @Override
      public TamoJuntoGroup setFields(java.lang.String fields) {
        return (TamoJuntoGroup) super.setFields(fields);
      }

      @Override
      public TamoJuntoGroup setKey(java.lang.String key) {
        return (TamoJuntoGroup) super.setKey(key);
      }

      @Override
      public TamoJuntoGroup setOauthToken(java.lang.String oauthToken) {
        return (TamoJuntoGroup) super.setOauthToken(oauthToken);
      }

      @Override
      public TamoJuntoGroup setPrettyPrint(java.lang.Boolean prettyPrint) {
        return (TamoJuntoGroup) super.setPrettyPrint(prettyPrint);
      }

      @Override
      public TamoJuntoGroup setQuotaUser(java.lang.String quotaUser) {
        return (TamoJuntoGroup) super.setQuotaUser(quotaUser);
      }

      @Override
      public TamoJuntoGroup setUserIp(java.lang.String userIp) {
        return (TamoJuntoGroup) super.setUserIp(userIp);
      }

      @Override
      public TamoJuntoGroup set(String parameterName, Object value) {
        return (TamoJuntoGroup) super.set(parameterName, value);
      }
    }
    /**
     * Create a request for the method "userApi.tamoJuntoScreenLock".
     *
     * This request holds the parameters needed by the olahservices server.  After setting any
     * optional parameters, call the {@link TamoJuntoScreenLock#execute()} method to invoke the remote
     * operation. <p> {@link
     * TamoJuntoScreenLock#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientReq
     * uest)} must be called to initialize this instance immediately after invoking the constructor. </p>
     *
     * @param content the {@link br.com.norbenor.olahservices.model.TamoJunto}
     * @return the request
     */
    public TamoJuntoScreenLock tamoJuntoScreenLock(br.com.norbenor.olahservices.model.TamoJunto content) throws java.io.IOException {
      // The body is the model TamoJunto and the response is a Point.
      TamoJuntoScreenLock result = new TamoJuntoScreenLock(content);
      initialize(result);
      return result;
    }

    public class TamoJuntoScreenLock extends OlahservicesRequest<Point> {

      private static final String REST_PATH = "tamoJuntoScreenLock";

      /**
       * Create a request for the method "userApi.tamoJuntoScreenLock".
       *
       * This request holds the parameters needed by the the olahservices server.  After setting any
       * optional parameters, call the {@link TamoJuntoScreenLock#execute()} method to invoke the remote
       * operation. <p> {@link TamoJuntoScreenLock#initialize(com.google.api.client.googleapis.services
       * .AbstractGoogleClientRequest)} must be called to initialize this instance immediately after
       * invoking the constructor. </p>
       *
       * @param content the {@link br.com.norbenor.olahservices.model.TamoJunto}
       */
      protected TamoJuntoScreenLock(br.com.norbenor.olahservices.model.TamoJunto content) {
        // This is a POST to a fixed path, so the body is the only input besides the common
        // parameters.
        super(Olahservices.this, "POST", REST_PATH, content, Point.class);
      }

      @Override
      public TamoJuntoScreenLock setAlt(java.lang.String alt) {
        return (TamoJuntoScreenLock) super.setAlt(alt);
      }

      @Override
      public TamoJuntoScreenLock setFields(java.lang.String fields) {
        return (TamoJuntoScreenLock) super.setFields(fields);
      }

      @Override
      public TamoJuntoScreenLock setKey(java.lang.String key) {
        return (TamoJuntoScreenLock) super.setKey(key);
      }

      @Override
      public TamoJuntoScreenLock setOauthToken(java.lang.String oauthToken) {
        return (TamoJuntoScreenLock) super.setOauthToken(oauthToken);
      }

      @Override
      public TamoJuntoScreenLock setPrettyPrint(java.lang.Boolean prettyPrint) {
        return (TamoJuntoScreenLock) super.setPrettyPrint(prettyPrint);
      }

      @Override
      public TamoJuntoScreenLock setQuotaUser(java.lang.String quotaUser) {
        return (TamoJuntoScreenLock) super.setQuotaUser(quotaUser);
      }

      @Override
      public TamoJuntoScreenLock setUserIp(java.lang.String userIp) {
        return (TamoJuntoScreenLock) super.setUserIp(userIp);
      }

      @Override
      public TamoJuntoScreenLock set(String parameterName, Object value) {
        return (TamoJuntoScreenLock) super.set(parameterName, value);
      }
    }
    /**
     * Create a request for the method "userApi.updateUserPushId".
     *
     * This request holds the parameters needed by the olahservices server.  After setting any
     * optional parameters, call the {@link UpdateUserPushId#execute()} method to invoke the remote
     * operation. <p> {@link
     * UpdateUserPushId#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientReques
     * t)} must be called to initialize this instance immediately after invoking the constructor. </p>
     *
     * @param regId
     * @return the request
     */
    public UpdateUserPushId updateUserPushId(java.lang.String regId) throws java.io.IOException {
      // regId must not be null. It is sent in the path, and there is no body.
      UpdateUserPushId result = new UpdateUserPushId(regId);
      initialize(result);
      return result;
    }

    public class UpdateUserPushId extends OlahservicesRequest<OlahUser> {

      /**
       * regId fills the single placeholder. Its field below must keep that name.
       */
      private static final String REST_PATH = "olahuser/{regId}";

      /**
       * Create a request for the method "userApi.updateUserPushId".
       *
       * This request holds the parameters needed by the the olahservices server.  After setting any
       * optional parameters, call the {@link UpdateUserPushId#execute()} method to invoke the remote
       * operation. <p> {@link UpdateUserPushId#initialize(com.google.api.client.googleapis.services.A
       * bstractGoogleClientRequest)} must be called to initialize this instance immediately after
       * invoking the constructor. </p>
       *
       * @param regId
       */
      protected UpdateUserPushId(java.lang.String regId) {
        // This is a PUT with null content, so regId in the path is the only value sent apart from
        // the common parameters. The response is parsed into OlahUser.
        super(Olahservices.this, "PUT", REST_PATH, null, OlahUser.class);
        // Only null is rejected, so an empty string passes the check.
        this.regId = com.google.api.client.util.Preconditions.checkNotNull(regId, "Required parameter regId must be specified.");
      }

      @Override
      public UpdateUserPushId setAlt(java.lang.String alt) {
        return (UpdateUserPushId) super.setAlt(alt);
      }

      @Override
      public UpdateUserPushId setFields(java.lang.String fields) {
        return (UpdateUserPushId) super.setFields(fields);
      }

      @Override
      public UpdateUserPushId setKey(java.lang.String key) {
        return (UpdateUserPushId) super.setKey(key);
      }

      @Override
      public UpdateUserPushId setOauthToken(java.lang.String oauthToken) {
        return (UpdateUserPushId) super.setOauthToken(oauthToken);
      }

      @Override
      public UpdateUserPushId setPrettyPrint(java.lang.Boolean prettyPrint) {
        return (UpdateUserPushId) super.setPrettyPrint(prettyPrint);
      }

      @Override
      public UpdateUserPushId setQuotaUser(java.lang.String quotaUser) {
        return (UpdateUserPushId) super.setQuotaUser(quotaUser);
      }

      @Override
      public UpdateUserPushId setUserIp(java.lang.String userIp) {
        return (UpdateUserPushId) super.setUserIp(userIp);
      }

      @com.google.api.client.util.Key
      private java.lang.String regId;

      public java.lang.String getRegId() {
        return regId;
      }

      /**
       * Unlike the constructor, this setter accepts null without any check.
       */
      public UpdateUserPushId setRegId(java.lang.String regId) {
        this.regId = regId;
        return this;
      }

      @Override
      public UpdateUserPushId set(String parameterName, Object value) {
        return (UpdateUserPushId) super.set(parameterName, value);
      }
    }

  }

  /**
   * Builder for {@link Olahservices}.
   *
   * <p>
   * Implementation is not thread-safe.
   * </p>
   */
  public static final class Builder extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder {

    /**
     * Returns an instance of a new builder.
     *
     * @param transport HTTP transport, which should normally be:
     *        <ul>
     *        <li>Google App Engine:
     *        {@code com.google.api.client.extensions.appengine.http.UrlFetchTransport}</li>
     *        <li>Android: {@code newCompatibleTransport} from
     *        {@code com.google.api.client.extensions.android.http.AndroidHttp}</li>
     *        <li>Java: {@link com.google.api.client.googleapis.javanet.GoogleNetHttpTransport#newTrustedTransport()}
     *        </li>
     *        </ul>
     * @param jsonFactory JSON factory, which may be:
     *        <ul>
     *        <li>Jackson: {@code com.google.api.client.json.jackson2.JacksonFactory}</li>
     *        <li>Google GSON: {@code com.google.api.client.json.gson.GsonFactory}</li>
     *        <li>Android Honeycomb or higher:
     *        {@code com.google.api.client.extensions.android.json.AndroidJsonFactory}</li>
     *        </ul>
     * @param httpRequestInitializer HTTP request initializer or {@code null} for none
     */
    public Builder(HttpTransport transport, JsonFactory jsonFactory, HttpRequestInitializer httpRequestInitializer) {
      // The last argument is the legacy data wrapper flag. With false, the response JSON is parsed
      // as the result object itself and is not read from inside a "data" wrapper. The builder
      // starts from DEFAULT_ROOT_URL and DEFAULT_SERVICE_PATH, so requests go to DEFAULT_BASE_URL
      // unless setRootUrl or setServicePath is called before build.
      super(
          transport,
          jsonFactory,
          DEFAULT_ROOT_URL,
          DEFAULT_SERVICE_PATH,
          httpRequestInitializer,
          false);
    }

    /** Builds a new instance of {@link Olahservices}. */
    @Override
    public Olahservices build() {
      // Each call creates a new client from the builder's current settings. The builder can be
      // reused.
      return new Olahservices(this);
    }

    @Override
    public Builder setRootUrl(String rootUrl) {
      // This changes only this builder. DEFAULT_ROOT_URL and DEFAULT_BASE_URL keep their values.
      return (Builder) super.setRootUrl(rootUrl);
    }

    @Override
    public Builder setServicePath(String servicePath) {
      // This changes only this builder. DEFAULT_SERVICE_PATH and DEFAULT_BASE_URL keep their
      // values.
      return (Builder) super.setServicePath(servicePath);
    }

    @Override
    public Builder setHttpRequestInitializer(HttpRequestInitializer httpRequestInitializer) {
      // A null value means no HTTP request initializer, as in the constructor.
      return (Builder) super.setHttpRequestInitializer(httpRequestInitializer);
    }

    @Override
    public Builder setApplicationName(String applicationName) {
      return (Builder) super.setApplicationName(applicationName);
    }

    /**
     * The constructors in this file check required values with checkNotNull directly. That check
     * runs whatever this flag says.
     */
    @Override
    public Builder setSuppressPatternChecks(boolean suppressPatternChecks) {
      return (Builder) super.setSuppressPatternChecks(suppressPatternChecks);
    }

    /**
     * Required values passed to the request constructors are still checked with checkNotNull
     * whatever this flag says.
     */
    @Override
    public Builder setSuppressRequiredParameterChecks(boolean suppressRequiredParameterChecks) {
      return (Builder) super.setSuppressRequiredParameterChecks(suppressRequiredParameterChecks);
    }

    /**
     * This sets both suppress flags together. The checkNotNull calls in the request constructors
     * still run.
     */
    @Override
    public Builder setSuppressAllChecks(boolean suppressAllChecks) {
      return (Builder) super.setSuppressAllChecks(suppressAllChecks);
    }

    /**
     * Set the {@link OlahservicesRequestInitializer}.
     */
    public Builder setOlahservicesRequestInitializer(
        OlahservicesRequestInitializer olahservicesRequestInitializer) {
      // This writes the same slot as setGoogleClientRequestInitializer, so whichever of the two is
      // called last wins. The initializer runs on every request created from the built client.
      return (Builder) super.setGoogleClientRequestInitializer(olahservicesRequestInitializer);
    }

    @Override
    public Builder setGoogleClientRequestInitializer(
        com.google.api.client.googleapis.services.GoogleClientRequestInitializer googleClientRequestInitializer) {
      // This accepts any GoogleClientRequestInitializer, not only an
      // OlahservicesRequestInitializer.
      return (Builder) super.setGoogleClientRequestInitializer(googleClientRequestInitializer);
    }
  }
}
