package de.zaltevik.iteraplan.businesslogic.service;

/**
 * Marks the services of the business logic.
 */
public interface Service {
}
