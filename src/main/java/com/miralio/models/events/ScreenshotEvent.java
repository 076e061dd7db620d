package com.miralio.models.events;

/**
 * Posted once storage permission is granted for a screenshot that was waiting for it.
 */
public class ScreenshotEvent {
}
