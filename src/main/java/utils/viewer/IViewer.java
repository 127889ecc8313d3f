/*
 * Marker interface that declares no methods for implementers to supply.
 */
package utils.viewer;

public interface IViewer {
}
