/*
 * Declares an empty final class that has no fields or methods.
 */
package nf.co.digitaldepths.funkyfactory;

public final class NoOpHolder {
}
