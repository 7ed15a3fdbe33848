/*
 * Checked exception with only a no-argument constructor, so it carries no message.
 */
package za.co.rallator.smartrica.service.rest;

public final class RicaClientException extends Exception {
  public RicaClientException() {
  }
}
