/*
 * Declares an empty final class with no fields or methods.
 */
package za.co.rallator.smartrica.model;

public final class Reserved {
}
