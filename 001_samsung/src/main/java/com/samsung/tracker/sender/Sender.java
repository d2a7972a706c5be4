/*
 * Sends a hit map asynchronously or synchronously, each returning an int code.
 */
package com.samsung.tracker.sender;

import java.util.Map;

public interface Sender {
    int sendAsync(Map hit);

    int sendSync(Map hit);
}
