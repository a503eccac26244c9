/*
 * Empty base type for the events that the service emits to processors.
 */
package com.smarthome.service.service;

public class ServiceEvent {
}
