package com.zenvirio.task;

// Request initializer that leaves requests unchanged
class DistrictBooleanCallback implements com.google.a.a.d.t {
    
    final DistrictBooleanTask task;
    
    DistrictBooleanCallback(DistrictBooleanTask task) {
        this.task = task;
    }
    
    @Override
    public void b(com.google.a.a.d.r request) {
    }
}
