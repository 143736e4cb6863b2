package com.galsaza.service.callback;

public interface QueueCallback {
}
