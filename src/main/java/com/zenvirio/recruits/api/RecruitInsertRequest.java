package com.zenvirio.recruits.api;

import com.zenvirio.api.recruits.model.Recruit;

public class RecruitInsertRequest extends RecruitsApiRequest<Recruit> {

  final RecruitsApi client;

  protected RecruitInsertRequest(RecruitsApi client, Recruit content) {
    // Fixes the HTTP method to POST and the path to "recruits"; Recruit.class matches the type
    // parameter Recruit.
    super(client, "POST", "recruits", content, Recruit.class);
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
