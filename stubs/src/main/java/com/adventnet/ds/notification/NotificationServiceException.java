package com.adventnet.ds.notification;

/**
 * Stand-in for the exception of the notification framework, which cannot be had here.
 */
public class NotificationServiceException extends Exception {
  public NotificationServiceException(String message) {
    super(message);
  }
}
