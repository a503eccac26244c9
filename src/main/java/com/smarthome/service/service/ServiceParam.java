/*
 * Empty base type for the parameters passed to a service action.
 */
package com.smarthome.service.service;

public abstract class ServiceParam {
}
