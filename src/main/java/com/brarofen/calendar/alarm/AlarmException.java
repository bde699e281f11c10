/*
 * Unchecked alarm error, thrown by WrapperPendingIntent for an unsupported pending-intent type.
 */
package com.brarofen.calendar.alarm;

public class AlarmException extends RuntimeException {

  public AlarmException() {
  }

  public AlarmException(String message) {
    super(message);
  }

  public AlarmException(String message, Throwable cause) {
    super(message, cause);
  }

  public AlarmException(Throwable cause) {
    super(cause);
  }

}
