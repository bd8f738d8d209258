package com.zenvirio.task;

// Request initializer that leaves requests unchanged
class IncrementDistrictPollCountCallback implements com.google.a.a.d.t {
    
    final IncrementDistrictPollCountTask task;
    
    IncrementDistrictPollCountCallback(IncrementDistrictPollCountTask task) {
        this.task = task;
    }
    
    @Override
    public void b(com.google.a.a.d.r request) {
    }
}
