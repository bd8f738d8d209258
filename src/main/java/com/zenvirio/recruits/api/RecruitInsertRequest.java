package com.zenvirio.recruits.api;

import com.zenvirio.user.UserProfile;

public class RecruitInsertRequest extends RecruitsApiRequest<UserProfile> {

  final RecruitsApi client;

  protected RecruitInsertRequest(RecruitsApi client, UserProfile content) {
    // Fixes the HTTP method to POST and the path to "recruits"; UserProfile.class matches the type
    // parameter UserProfile.
    super(client, "POST", "recruits", content, UserProfile.class);
    this.client = client;
  }

  public RecruitInsertRequest setField(String name, Object value) {
    // Must call super.set: set is overridden to call setField.
    return (RecruitInsertRequest) super.set(name, value);
  }

  @Override
  public RecruitsApiRequest set(String name, Object value) {
    return setField(name, value);
  }

}
