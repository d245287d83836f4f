// Stand-in for the ad SDK's rewarded-video callback interface (no registry serves the SDK).
package com.sun.common.interfaces;

public interface IVideoResult {
    void OnReward();

    void OnClose();

    void OnError(String errMsg);
}
