// Stand-in for the ad SDK's callback interface (no registry serves the SDK).
package com.sun.common.interfaces;

public interface IResult {
    void OnShow();

    void OnClose();

    void OnError(String msg);
}
