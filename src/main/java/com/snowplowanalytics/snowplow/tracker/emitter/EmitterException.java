/*
 * Unchecked exception with an optional message, so code throwing it need not declare it.
 */
package com.snowplowanalytics.snowplow.tracker.emitter;

public class EmitterException extends RuntimeException {
  public EmitterException() {
    super();
  }

  public EmitterException(String message) {
    super(message);
  }
}
