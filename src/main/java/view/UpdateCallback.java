/*
 * An empty interface that declares no methods or constants.
 */
package view;

public interface UpdateCallback {
}
