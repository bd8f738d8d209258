package com.zenvirio.district.endpoint;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;
import com.zenvirio.j.model.KeyList;

import java.util.List;

  /**
   * Request for {@code POST increment_district_poll_count} with the given district keys.
   */
public class IncrementPollCountRequest extends AbstractDistrictRequest<KeyList> {

      private static final String REST_PATH = "increment_district_poll_count";
  final DistrictApi api;
  
      /**
       * Create a request for the method "district.increment_district_poll_count".
       *
       * @param api the client that runs the request
       * @param districtKeys districtKeys
       */
      protected IncrementPollCountRequest(final DistrictApi api, List districtKeys) {
        // Content is null, so the keys travel on the request rather than in a body. The reply is
        // parsed as a KeyList.
        super(api, "POST", REST_PATH, null, KeyList.class);
        this.api = api;
        this.districtKeys = Preconditions.checkNotNull(districtKeys, "Required parameter districtKeys must be specified.");

      }

      public IncrementPollCountRequest withParameter(String parameterName, Object value) {
        return (IncrementPollCountRequest) super.setParameter(parameterName, value);
      }

      /**
       * Routes the generic setter through withParameter, so chaining keeps this request's type.
       */
      @Override
      public AbstractDistrictRequest setParameter(String parameterName, Object value) {
        return withParameter(parameterName, value);
      }

      @Key
      private List<Long> districtKeys;

}
