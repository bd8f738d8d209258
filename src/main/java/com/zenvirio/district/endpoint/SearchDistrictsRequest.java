package com.zenvirio.district.endpoint;

import com.google.api.client.util.Key;
import com.zenvirio.j.model.ProfileList;

  /**
   * Request for {@code POST search_districts}.
   */
public class SearchDistrictsRequest extends AbstractDistrictRequest<ProfileList> {

      private static final String REST_PATH = "search_districts";
  final DistrictApi api;
  
      /**
       * Create a request for the method "district.searchDistricts".
       *
       * @param api the client that runs the request
       */
      protected SearchDistrictsRequest(final DistrictApi api) {
        // A POST with no body. The search term, page and limit travel as parameters.
        super(api, "POST", REST_PATH, null, ProfileList.class);
        this.api = api;

      }

      public SearchDistrictsRequest withParameter(String parameterName, Object value) {
        return (SearchDistrictsRequest) super.setParameter(parameterName, value);
      }

      /**
       * Routes the generic setter through withParameter, so chaining keeps this request's type.
       */
      @Override
      public AbstractDistrictRequest setParameter(String parameterName, Object value) {
        return withParameter(parameterName, value);
      }

        /**
         * Sets the searchTerm parameter of the request.
		 * @param searchTerm -- String containing the search terms
		 * @return this request, for chaining.
		 */
		public SearchDistrictsRequest setSearchTerm(String searchTerm) {
			this.searchTerm = searchTerm;
			return this;
		}  
		
      /**
       * currentPage and limit have no setter of their own. They are set by name through
       * withParameter.
       */
      @Key
      private Integer currentPage;

      @Key
      private Integer limit;

      @Key
      private String searchTerm;

}
