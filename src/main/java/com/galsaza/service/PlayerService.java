package com.galsaza.service;

public class PlayerService {
    public PlayerService(com.galsaza.model.DeviceItem d) {}
    public interface PlayerQueueCallback {}
    public interface DoubanCallback {}
    public interface OnLoadSrcDoubanListener {}
    public static class DeviceEvent {}
}
