/*
 * Abstract base that extends java.util.Observable, so subclasses can notify observers registered
 * with them.
 */
package utils.viewer;

import java.util.Observable;

public abstract class ViewerMenu extends Observable {
}
