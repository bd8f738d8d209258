package com.zenvirio.district.endpoint;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;
import com.zenvirio.j.model.ProfileList;

  /**
   * Request for {@code GET list_districts_by_email}, paged by currentPage and limit.
   */
public class ListDistrictsByEmailRequest extends AbstractDistrictRequest<ProfileList> {

      private static final String REST_PATH = "list_districts_by_email";
  final DistrictApi api;
  
      /**
       * Create a request for the method "district.list_districts_by_email".
       *
       * @param api the client that runs the request
       * @param currentPage currentPage
       * @param email email
       * @param limit limit
       */
      protected ListDistrictsByEmailRequest(final DistrictApi api, Integer currentPage, String email, Integer limit) {
        // Sends no body. None of the three values appears in REST_PATH, so they travel as query
        // parameters, for example currentPage=2 and limit=20.
        super(api, "GET", REST_PATH, null, ProfileList.class);
        this.api = api;
        this.currentPage = Preconditions.checkNotNull(currentPage, "Required parameter currentPage must be specified.");
        this.email = Preconditions.checkNotNull(email, "Required parameter email must be specified.");
        this.limit = Preconditions.checkNotNull(limit, "Required parameter limit must be specified.");

      }

      public ListDistrictsByEmailRequest withParameter(String parameterName, Object value) {
        return (ListDistrictsByEmailRequest) super.setParameter(parameterName, value);
      }

      /**
       * Routes the generic setter through withParameter, so chaining keeps this request's type.
       */
      @Override
      public AbstractDistrictRequest setParameter(String parameterName, Object value) {
        return withParameter(parameterName, value);
      }

      @Key
      private Integer currentPage;

      @Key
      private String email;

      @Key
      private Integer limit;

}
