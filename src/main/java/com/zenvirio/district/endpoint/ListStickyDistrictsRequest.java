package com.zenvirio.district.endpoint;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;
import com.zenvirio.j.model.ProfileList;

  /**
   * Request for {@code GET list_sticky_districts}, paged by currentPage and limit.
   */
public class ListStickyDistrictsRequest extends AbstractDistrictRequest<ProfileList> {

      private static final String REST_PATH = "list_sticky_districts";
  final DistrictApi api;
  
      /**
       * Create a request for the method "district.list_sticky_districts".
       *
       * @param api the client that runs the request
       * @param currentPage currentPage
       * @param limit limit
       */
      protected ListStickyDistrictsRequest(final DistrictApi api, Integer currentPage, Integer limit) {
        // Sends no body. REST_PATH has no placeholders, so currentPage and limit travel as query
        // parameters, for example page 0 with limit 10.
        super(api, "GET", REST_PATH, null, ProfileList.class);
        this.api = api;
        this.currentPage = Preconditions.checkNotNull(currentPage, "Required parameter currentPage must be specified.");
        this.limit = Preconditions.checkNotNull(limit, "Required parameter limit must be specified.");

      }

      public ListStickyDistrictsRequest withParameter(String parameterName, Object value) {
        return (ListStickyDistrictsRequest) super.setParameter(parameterName, value);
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
      private Integer limit;

}
