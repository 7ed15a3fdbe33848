/*
 * Base for services: baseUrl is read from the static application when an instance is constructed,
 * so application must be set first.
 */
package za.co.rallator.smartrica.client;

import za.co.rallator.smartrica.SmartRicaApplication;

public abstract class BaseService {
    protected static SmartRicaApplication application;
    protected String baseUrl = application.getDomainAddress();
}
