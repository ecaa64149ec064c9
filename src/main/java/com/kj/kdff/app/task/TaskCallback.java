/*
 * request() produces a message off the main thread; receive() consumes it afterward.
 */
package com.kj.kdff.app.task;

public interface TaskCallback {

    CustomTaskMessage request();

    void receive(CustomTaskMessage customTaskMessage);

}
