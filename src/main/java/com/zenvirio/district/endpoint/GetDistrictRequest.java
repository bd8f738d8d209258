package com.zenvirio.district.endpoint;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;
import com.zenvirio.j.model.Group;

  /**
   * Request for {@code GET district/{id}}, retrieving a district by its id.
   */
public class GetDistrictRequest extends AbstractDistrictRequest<Group> {

      private static final String REST_PATH = "district/{id}";
  final DistrictApi api;
  
      /**
       * Create a request for the method "district.get".
       *
       * @param api the client that runs the request
       * @param id id
       */
      protected GetDistrictRequest(final DistrictApi api, Long id) {
        // Sends no body, and the response is parsed into a Group. The id fills the {id}
        // placeholder, so 42 gives district/42.
        super(api, "GET", REST_PATH, null, Group.class);
        this.api = api;
        this.id = Preconditions.checkNotNull(id, "Required parameter id must be specified.");

      }

      public GetDistrictRequest withParameter(String parameterName, Object value) {
        return (GetDistrictRequest) super.setParameter(parameterName, value);
      }

      /**
       * Routes the generic setter through withParameter, so chaining keeps this request's type.
       */
      @Override
      public AbstractDistrictRequest setParameter(String parameterName, Object value) {
        return withParameter(parameterName, value);
      }

      /**
       * The field name matches the {id} placeholder in REST_PATH, so keep the two in step.
       */
      @Key
      private Long id;

}
