package com.taltazo.giff.makee.entity;

/**
 * Posted after a GIF is made, so the main page reloads its list.
 */
public class RefreshMainEvent {
}
