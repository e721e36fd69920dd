package com.vivo.push.model;

/** Stand-in for vivo Push's UPSNotificationMessage (a clicked notification); no member is read. */
public class UPSNotificationMessage {
}
