package com.zenvirio.district.endpoint;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;

  /**
   * Request for {@code DELETE district/{id}}, deleting a district by its id.
   */
public class DeleteDistrictRequest extends AbstractDistrictRequest<Void> {

      private static final String REST_PATH = "district/{id}";
  final DistrictApi api;
  
      /**
       * Create a request for the method "district.deleteDistrict".
       *
       * @param api the client that runs the request
       * @param id id
       */
      protected DeleteDistrictRequest(final DistrictApi api, Long id) {
        // Same path as GetDistrictRequest and differs only in method. The response is Void, so
        // there is no body to parse.
        super(api, "DELETE", REST_PATH, null, Void.class);
        this.api = api;
        this.id = Preconditions.checkNotNull(id, "Required parameter id must be specified.");

      }

      public DeleteDistrictRequest withParameter(String parameterName, Object value) {
        return (DeleteDistrictRequest) super.setParameter(parameterName, value);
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
