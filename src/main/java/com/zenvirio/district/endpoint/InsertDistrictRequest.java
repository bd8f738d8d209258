package com.zenvirio.district.endpoint;

import com.zenvirio.j.model.Group;

  /**
   * Request for {@code POST district}, sending a new district as content.
   */
public class InsertDistrictRequest extends AbstractDistrictRequest<Group> {

      private static final String REST_PATH = "district";
  final DistrictApi api;
  
      /**
       * Create a request for the method "district.insert".
       *
       * @param api the client that runs the request
       * @param content the {@link com.zenvirio.j.model.Group}
       */
      protected InsertDistrictRequest(final DistrictApi api, Group content) {
        // The Group is sent as the body and is also the response type. There are no parameters
        // beyond the shared ones.
        super(api, "POST", REST_PATH, content, Group.class);
        this.api = api;
      }

      public InsertDistrictRequest withParameter(String parameterName, Object value) {
        return (InsertDistrictRequest) super.setParameter(parameterName, value);
      }

      /**
       * Routes the generic setter through withParameter, so chaining keeps this request's type.
       */
      @Override
      public AbstractDistrictRequest setParameter(String parameterName, Object value) {
        return withParameter(parameterName, value);
      }


}
