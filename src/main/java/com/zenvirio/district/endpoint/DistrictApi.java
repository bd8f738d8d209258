package com.zenvirio.district.endpoint;

import com.google.api.client.util.Preconditions;
import com.zenvirio.j.model.Group;

import java.util.List;

/**
 * Client for the districtendpoint API.
 * <p>
 * Each of the following methods creates an initialized request for one operation:
 * <ul>
 *   <li> {@link #get get} </li>
 *   <li> {@link #increment_district_poll_count increment_district_poll_count} </li>
 *   <li> {@link #insert insert} </li>
 *   <li> {@link #listDistrictsByEmail listDistrictsByEmail} </li>
 *   <li> {@link #list_districts_for_posting list_districts_for_posting} </li>
 *   <li> {@link #list_sticky_districts list_sticky_districts} </li>
 *   <li> {@link #listUserDistricts listUserDistricts} </li>
 *   <li> {@link #deleteDistrict deleteDistrict} </li>
 *   <li> {@link #searchDistricts searchDistricts} </li>
 * </ul>
 * Instances are created with {@link DistrictApiBuilder}.
 */
public class DistrictApi extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient {

  // Checks that google-api-client is at least version 1.15.
  static {
    Preconditions.checkState(
        com.google.api.client.googleapis.GoogleUtils.MAJOR_VERSION == 1 && com.google.api.client.googleapis.GoogleUtils.MINOR_VERSION >= 15,
        "You are currently running with version %s of google-api-client. " +
        "You need at least version 1.15 of google-api-client to run version " +
        "1.18.0-rc of the districtendpoint library.", com.google.api.client.googleapis.GoogleUtils.VERSION);
  }

  /**
   * Constructor.
   *
   * @param builder builder
   */
  DistrictApi(DistrictApiBuilder builder) {
    super(builder);
  }

  /**
   * Creates a request for {@code GET district/{id}}.
   *
   * @param id id
   * @return the request
   */
  public GetDistrictRequest get(Long id) throws java.io.IOException {
    GetDistrictRequest request = new GetDistrictRequest(this, id);
    // Every factory hands the new request to initialize() before returning it. A request built directly
    // with its constructor skips that step.
    initialize(request);
    return request;
  }

  /**
   * Creates a request for {@code POST increment_district_poll_count}.
   *
   * @param districtKeys districtKeys
   * @return the request
   */
  public IncrementPollCountRequest increment_district_poll_count(List<Long> districtKeys) throws java.io.IOException {
    // The keys are not sent as a body. The request has null content, and the keys are held on the
    // request itself.
    IncrementPollCountRequest request = new IncrementPollCountRequest(this, districtKeys);
    initialize(request);
    return request;
  }

  /**
   * Creates a request for {@code POST district}.
   *
   * @param content the {@link Group}
   * @return the request
   */
  public InsertDistrictRequest insert(Group content) throws java.io.IOException {
    InsertDistrictRequest request = new InsertDistrictRequest(this, content);
    initialize(request);
    return request;
  }

  /**
   * Creates a request for {@code GET list_districts_by_email}.
   *
   * @param currentPage currentPage
   * @param email email
   * @param limit limit
   * @return the request
   */
  public ListDistrictsByEmailRequest listDistrictsByEmail(Integer currentPage, String email, Integer limit) throws java.io.IOException {
    // The parameter order is page, email, limit. In list_districts_for_posting the email comes
    // first.
    ListDistrictsByEmailRequest request = new ListDistrictsByEmailRequest(this, currentPage, email, limit);
    initialize(request);
    return request;
  }

  /**
   * Creates a request for {@code GET list_districts_for_posting}.
   *
   * @param creatorEmail creatorEmail
   * @param currentPage currentPage
   * @param limit limit
   * @return the request
   */
  public ListDistrictsForPostingRequest list_districts_for_posting(String creatorEmail, Integer currentPage, Integer limit) throws java.io.IOException {
    ListDistrictsForPostingRequest request = new ListDistrictsForPostingRequest(this, creatorEmail, currentPage, limit);
    initialize(request);
    return request;
  }

  /**
   * Creates a request for {@code GET list_sticky_districts}.
   *
   * @param currentPage currentPage
   * @param limit limit
   * @return the request
   */
  public ListStickyDistrictsRequest list_sticky_districts(Integer currentPage, Integer limit) throws java.io.IOException {
    ListStickyDistrictsRequest request = new ListStickyDistrictsRequest(this, currentPage, limit);
    initialize(request);
    return request;
  }

  /**
   * This only forwards to the superclass. Any per-request setup added here would apply to every
   * request these factories create.
   */
  @Override
  protected void initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest<?> httpClientRequest) throws java.io.IOException {
    super.initialize(httpClientRequest);
  }

  /**
   * Creates a request for {@code GET list_user_districts}.
   *
   * @param currentPage currentPage
   * @param limit limit
   * @return the request
   */
  public ListUserDistrictsRequest listUserDistricts(Integer currentPage, Integer limit) throws java.io.IOException {
    ListUserDistrictsRequest request = new ListUserDistrictsRequest(this, currentPage, limit);
    initialize(request);
    return request;
  }

  /**
   * Creates a request for {@code DELETE district/{id}}.
   *
   * @param id id
   * @return the request
   */
  public DeleteDistrictRequest deleteDistrict(Long id) throws java.io.IOException {
    DeleteDistrictRequest request = new DeleteDistrictRequest(this, id);
    initialize(request);
    return request;
  }

  /**
   * Creates a request for {@code POST search_districts}.
   *
   * @return the request
   */
  public SearchDistrictsRequest searchDistricts() throws java.io.IOException {
    // Takes no arguments. The search term is set afterwards on the returned request with
    // setSearchTerm.
    SearchDistrictsRequest request = new SearchDistrictsRequest(this);
    initialize(request);
    return request;
  }

}
