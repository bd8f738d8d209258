package com.zenvirio.district.endpoint;

import com.google.a.a.d.t;
import com.google.a.a.d.z;

/**
 * Request paths resolve under the fixed root plus "districtendpoint/v1/". For example,
 * district/{id} with id 5 becomes districtendpoint/v1/district/5 under the root.
 */
public final class DistrictApiBuilder extends com.google.a.a.c.d.a.b_2 {


	public DistrictApiBuilder(z transport,
			com.google.a.a.e.d jsonFactory, t httpRequestInitializer) {
		super(
				 transport,
				 jsonFactory,
				 "https://api-server.example/_ah/api/",
				 "districtendpoint/v1/",
				 httpRequestInitializer,
				 false);
	}
	

	  /** Builds a new instance of {@link DistrictApi}. */
	  public DistrictApi b() {
	    return new DistrictApi(this);
	  }

	  /**
	   * The one-letter overrides forward to the named setters, so chained calls keep the
	   * DistrictApiBuilder type.
	   */
	  @Override
	  public com.google.a.a.c.d.a.b_2 b(com.google.a.a.c.d.e requestInitializer) {
	    return setRequestInitializer(requestInitializer);
	  }

	  @Override
	  public com.google.a.a.c.d.a.b_2 c(String rootUrl) {
	    return setRootUrl(rootUrl);
	  }

	  @Override
	  public com.google.a.a.c.d.a.b_2 d(String servicePath) {
	    return setServicePath(servicePath);
	  }

	  public DistrictApiBuilder setRootUrl(String rootUrl) {
	    return (DistrictApiBuilder) super.c(rootUrl);
	  }

	  public DistrictApiBuilder setServicePath(String servicePath) {
	    return (DistrictApiBuilder) super.d(servicePath);
	  }

	  public DistrictApiBuilder setRequestInitializer(com.google.a.a.c.d.e httpRequestInitializer) {
	    return (DistrictApiBuilder) super.b(httpRequestInitializer);
	  }



}
