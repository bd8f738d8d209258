package com.zenvirio.district.endpoint;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;
import com.zenvirio.j.model.ProfileList;

  /**
   * Request for {@code GET list_districts_for_posting}, paged by currentPage and limit.
   */
public class ListDistrictsForPostingRequest extends AbstractDistrictRequest<ProfileList> {

      private static final String REST_PATH = "list_districts_for_posting";
  final DistrictApi api;
  
      /**
       * Create a request for the method "district.list_districts_for_posting".
       *
       * @param api the client that runs the request
       * @param creatorEmail creatorEmail
       * @param currentPage currentPage
       * @param limit limit
       */
      protected ListDistrictsForPostingRequest(final DistrictApi api, String creatorEmail, Integer currentPage, Integer limit) {
        // Sends no body. REST_PATH has no placeholders, so all three values travel as query
        // parameters.
        super(api, "GET", REST_PATH, null, ProfileList.class);
        this.api = api;
        this.creatorEmail = Preconditions.checkNotNull(creatorEmail, "Required parameter creatorEmail must be specified.");
        this.currentPage = Preconditions.checkNotNull(currentPage, "Required parameter currentPage must be specified.");
        this.limit = Preconditions.checkNotNull(limit, "Required parameter limit must be specified.");

      }

      public ListDistrictsForPostingRequest withParameter(String parameterName, Object value) {
        return (ListDistrictsForPostingRequest) super.setParameter(parameterName, value);
      }

      /**
       * Routes the generic setter through withParameter, so chaining keeps this request's type.
       */
      @Override
      public AbstractDistrictRequest setParameter(String parameterName, Object value) {
        return withParameter(parameterName, value);
      }

      @Key
      private String creatorEmail;

      @Key
      private Integer currentPage;

      @Key
      private Integer limit;

}
