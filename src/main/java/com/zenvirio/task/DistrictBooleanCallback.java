/*
 * DistrictBooleanTask passes this as the request initializer of its DistrictApi; initialize never
 * reads the stored task.
 */
package com.zenvirio.task;

// Request initializer that leaves requests unchanged
class DistrictBooleanCallback implements com.google.api.client.http.HttpRequestInitializer {
    
    final DistrictBooleanTask task;
    
    DistrictBooleanCallback(DistrictBooleanTask task) {
        this.task = task;
    }
    
    @Override
    public void initialize(com.google.api.client.http.HttpRequest request) {
    }
}
