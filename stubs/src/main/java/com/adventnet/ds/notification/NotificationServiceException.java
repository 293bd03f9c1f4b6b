package com.adventnet.ds.notification;

/**
 * Stand-in for the notification framework's exception, which cannot be had here.
 */
public class NotificationServiceException extends Exception {
  public NotificationServiceException(String message) {
    super(message);
  }
}
